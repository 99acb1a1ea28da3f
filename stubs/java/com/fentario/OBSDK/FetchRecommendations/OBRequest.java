// Stand-in for the recommendations SDK's com.fentario.OBSDK.FetchRecommendations.OBRequest (its facade is not in the tree).
package com.fentario.OBSDK.FetchRecommendations;

public class OBRequest {
    private String url;
    private String widgetId;
    private int widgetIndex;

    public OBRequest() { }

    public OBRequest(String url, String widgetId) {
        this.url = url;
        this.widgetId = widgetId;
    }

    public String getUrl() { return url; }
    public String getWidgetId() { return widgetId; }
    public void setUrl(String url) { this.url = url; }
    public void setWidgetId(String widgetId) { this.widgetId = widgetId; }
    public void setWidgetIndex(int widgetIndex) { this.widgetIndex = widgetIndex; }
}
