/*
 * One video with title, length, description, creation date, thumbnail, still image and categories.
 * It also has unannotated fields for a live-stream flag, a first-position flag and a url.
 */
package com.valrorix.androidapplication.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Video extends Model implements Serializable {
	private static final long serialVersionUID = 9172576987607820560L;
	
	@SerializedName("id")
	public String id;
	@SerializedName("title")
	public String title;
	@SerializedName("length")
	public String length;
	@SerializedName("short_description")
	public String description;
	@SerializedName("source_creation_date")
	public String creationDate;
	/**
	 * s3_thumbnail_url fills thumb and s3_still_url fills image, so the two keep separate
	 * pictures.
	 */
	@SerializedName("s3_thumbnail_url")
	public String thumb;
	@SerializedName("s3_still_url")
	public String image;
	@SerializedName("categories")
	public List<VideoCategory> category;
	
	public boolean isLiveStream;
	public boolean isFirst;
	public String url;
	
	/**
	 * Returns the still image read from s3_still_url, not the thumbnail.
	 */
	public String getImage() {
		return image;
	}
	
	public void setFirst(boolean value) {
		this.isFirst = value;
	}
}
