package com.valrorix.android.activities.brightcove;

import com.brightcove.mobile.mediaapi.model.Video;
import com.valrorix.android.net.HttpAPI;

import org.json.JSONObject;

/**
 * Looks up a video of the video service by its id, on the feeds' host:
 * GET http://api.news.example/brightcove/videos/ID/ answers {"thumbnailURL": ..., "videoURL": ...}.
 */
public class BrightCoveAPI {

	/** The video, or null when it cannot be had. */
	public static Video fetchVideoForId(long id) {
		try {
			JSONObject object = new JSONObject(HttpAPI.performGetRequest("http://api.news.example/brightcove/videos/" + id + "/"));
			Video video = new Video();
			video.setThumbnailUrl(object.optString("thumbnailURL", null));
			video.setVideoUrl(object.optString("videoURL", null));
			return video;
		} catch (Exception e) {
			return null;
		}
	}
}
