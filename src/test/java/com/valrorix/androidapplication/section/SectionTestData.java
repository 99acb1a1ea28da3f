package com.valrorix.androidapplication.section;

/** Teasers and answers that the section tests give their stand-in server. */
final class SectionTestData {
    static final String SECTION = "api.news.example/content/fetch/latest-articles-section-v1";

    static String teaser(String id, String headline, String section) {
        return "{\"id\":\"" + id + "\",\"contentType\":\"story\",\"headline\":\"" + headline + "\",\"subheadline\":\"Resumen\","
                + "\"canonicalUrl\":\"" + section + "/notas/" + id + "/\",\"displayDate\":\"2026-12-16T14:30:00.000Z\","
                + "\"primarySection\":{\"id\":\"" + section + "\",\"name\":\"Seccion\",\"slug\":\"seccion\"},"
                + "\"authors\":[],\"description\":\"\",\"contentElements\":[],\"assetType\":\"image\"}";
    }

    static String articles(String... teasers) {
        return "{\"articles\":[" + String.join(",", teasers) + "]}";
    }

    private SectionTestData() {
    }
}
