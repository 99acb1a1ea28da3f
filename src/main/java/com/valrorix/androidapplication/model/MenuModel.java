/*
 * Describes the navigation menu as a list of items, each with a type, link, package name, paths
 * and optional subsections that carry their own type and URLs. The TYPE constants name type
 * strings such as news, photo, videos, external and label.
 */
package com.valrorix.androidapplication.model;

import java.util.ArrayList;
import java.util.List;

public class MenuModel {
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_PHOTO = "photo";
    public static final String TYPE_VIDEOS = "videos";
    public static final String TYPE_EXTERNAL = "external";
    public static final String TYPE_LABEL = "label";

    public static class Subsection {
        public String link;
        public List<String> paths;
        public String name;
        public String type;
        public String siteUrl;
        public String url;
    }

    public static class Item {

        public String text;
        public String type;
        public String link;
        public String appPackage;
        public List<String> paths;
        public List<Subsection> subsections;
        public String secondary;
        public String siteUrl;
    }

    /**
     * Starts empty rather than null, so a newly constructed model can be iterated directly.
     */
    public ArrayList<Item> elements = new ArrayList<>();
}
