/*
 * Holds one optional special alert with a title, message and link.
 */
package com.valrorix.androidapplication.home;

public class SpecialModel {
    public static class Item {
        public String title;
        public String message;
        public String url;
    }
    public Item special_alert;
}
