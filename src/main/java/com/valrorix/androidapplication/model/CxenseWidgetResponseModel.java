/*
 * Widget response body holding a list of items, each with a title, description, category, creation
 * time, plain and click URLs, and dominant image and thumbnail fields.
 */
package com.valrorix.androidapplication.model;

import java.util.ArrayList;

public class CxenseWidgetResponseModel {
    public static class Item {
        public String description;
        public String title;
        public String category0;
        public String url;
        public String click_url;
        public String dominantimage;
        public String createtime;
        public String dominantthumbnail;
        public String dominantthumbnaildimensions;
    }
    public ArrayList<Item> items;
}
