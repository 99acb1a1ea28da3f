// Stand-in for the recommendations SDK's com.fentario.OBSDK.Entities.OBRecommendation (its facade is not in the tree).
package com.fentario.OBSDK.Entities;

public class OBRecommendation {
    private final String content;
    private final String sourceName;
    private final String url;
    private final OBThumbnail thumbnail;

    public OBRecommendation(String content, String sourceName, String url, OBThumbnail thumbnail) {
        this.content = content;
        this.sourceName = sourceName;
        this.url = url;
        this.thumbnail = thumbnail;
    }

    public String getContent() {
        return content;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getUrl() {
        return url;
    }

    public OBThumbnail getThumbnail() {
        return thumbnail;
    }
}
