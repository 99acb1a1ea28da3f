/*
 * One entry of a section listing with id, title, intro and video. The image_bg key fills photo and
 * image_sm fills thumb.
 */
package com.valrorix.androidapplication.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SectionNews extends Model implements Serializable {
	private static final long serialVersionUID = -1482786760228798862L;
	
	@SerializedName("id")
	public String id;
	@SerializedName("title")
	public String title;
	@SerializedName("intro")
	public String intro;
	@SerializedName("image_bg")
	public String photo;
	@SerializedName("image_sm")
	public String thumb;
	@SerializedName("video")
	public String video;
}
