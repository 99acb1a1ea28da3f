/*
 * Widget request body whose setUrl prefixes relative paths with the site origin and stores the
 * result in a new Context.
 */
package com.valrorix.androidapplication.model;

public class CxenseWidgetPayloadModel {

    public String widgetId;
    public Context context;

    public void setUrl(String url){
        if (!url.startsWith("http")) {
            url = "https://www.dailypaper.example" + url;
        }
        context = new Context();
        context.url = url;
    }

    public static class Context {
        public String url;
    }
}
