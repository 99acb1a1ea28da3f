package com.valrorix.androidapplication;

/** A small home feed, for tests that start at the launcher on their way to another screen. */
public class HomeFeed {
    public static final String HOME = "api.news.example/content/fetch/mobile-apps-end-home-v2";

    public static String feed() {
        return "{\"sections\":[{\"section\":\"/\",\"sectionName\":\"Portada\",\"items\":[{\"id\":\"A3F1\",\"contentType\":\"story\","
                + "\"headline\":\"Portada uno\",\"canonicalUrl\":\"/noticias/notas/a3f1/\",\"displayDate\":\"2026-12-16T14:30:00.000Z\","
                + "\"authors\":[],\"contentElements\":[]}]}]}";
    }
}
