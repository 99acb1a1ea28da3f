package com.valrorix.android.businessentities;

import com.valrorix.android.interfaces.ValroRixType;
import java.io.Serializable;

/** A video of a category. */
public class VideoItem implements ValroRixType, Serializable {

	private static final long serialVersionUID = 1L;

	private String categoryId;
	private String categoryItem;
	private String videoId;
	private String videoTitle;
	private String videoPubDate;
	private String videoUrl;
	private String videoThumbUrl;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryItem() {
		return categoryItem;
	}

	public void setCategoryItem(String categoryItem) {
		this.categoryItem = categoryItem;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getVideoPubDate() {
		return videoPubDate;
	}

	public void setVideoPubDate(String videoPubDate) {
		this.videoPubDate = videoPubDate;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoThumbUrl() {
		return videoThumbUrl;
	}

	public void setVideoThumbUrl(String videoThumbUrl) {
		this.videoThumbUrl = videoThumbUrl;
	}
}
