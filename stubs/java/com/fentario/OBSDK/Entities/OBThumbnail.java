// Stand-in for the recommendations SDK's thumbnail entity (its facade is not in the tree).
package com.fentario.OBSDK.Entities;

public class OBThumbnail {
    private final String url;

    public OBThumbnail(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
