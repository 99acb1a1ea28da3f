// Stand-in for the Brightcove media API's video model (an old vendor jar, on no registry): the
// video's thumbnail and its playable URL.
package com.brightcove.mobile.mediaapi.model;

public class Video {
    private String thumbnailUrl;
    private String videoUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
