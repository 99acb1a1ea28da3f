/*
 * A movie's times for one week, one string per weekday. They are filled from keys named Monday
 * through Sunday, each starting with a capital letter.
 */
package com.valrorix.androidapplication.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Showtime extends Model implements Serializable {
    private static final long serialVersionUID = 6365950532324325083L;

    /**
     * A day missing from the JSON stays null, so each day must be checked on its own.
     */
    @SerializedName("Monday")
    public String monday;
    @SerializedName("Tuesday")
    public String tuesday;
    @SerializedName("Wednesday")
    public String wednesday;
    @SerializedName("Thursday")
    public String thursday;
    @SerializedName("Friday")
    public String friday;
    @SerializedName("Saturday")
    public String saturday;
    @SerializedName("Sunday")
    public String sunday;
}
