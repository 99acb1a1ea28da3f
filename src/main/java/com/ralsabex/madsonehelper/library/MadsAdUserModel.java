package com.ralsabex.madsonehelper.library;

/**
 * The reader's details that an ad request may carry: gender, age (-1 when not set) and zip code.
 */
public class MadsAdUserModel {
    private String gender;
    private int age = -1;
    private String zip;

    public String getGender() { return gender; }

    public int getAge() { return age; }

    public String getZip() { return zip; }
}
