// Stand-in for the recommendations SDK's com.fentario.OBSDK.FetchRecommendations.OBRequest (its facade is not in the tree).
package com.fentario.OBSDK.FetchRecommendations;

public class OBRequest {
    private final String url;
    private final String widgetId;

    public OBRequest(String url, String widgetId) {
        this.url = url;
        this.widgetId = widgetId;
    }

    public String getUrl() { return url; }
    public String getWidgetId() { return widgetId; }
}
