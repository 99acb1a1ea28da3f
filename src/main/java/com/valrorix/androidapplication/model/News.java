/*
 * One news article with ids, author, title, url, intro, body, publication and modification dates,
 * and its images. It also has photo and video fields filled through setters.
 */
package com.valrorix.androidapplication.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class News extends Model implements Serializable {
	private static final long serialVersionUID = -6210835215041293705L;
	
	@SerializedName("id")
	public String id;
	/**
	 * The section_id key fills section, which setSection can later overwrite.
	 */
	@SerializedName("section_id")
	public String section;

	@SerializedName("author")
	public String author;
	@SerializedName("title")
	public String title;
	@SerializedName("url")
	public String url;
	@SerializedName("intro")
	public String intro;
	@SerializedName("body")
	public String body;
	@SerializedName("pub_date")
	public String pubDate;
	@SerializedName("mod_date")
	public String modDate;

    @SerializedName("images")
    public List<Images> images;
	
	/**
	 * No annotation gives these a JSON key; setPhoto and setVideo assign them directly.
	 */
	public String photo;
	public String video;

	public void setVideo(String video) {
		this.video = video;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setSection(String section) {
		this.section = section;
	}

	/**
	 * Writes pubDate, the same field the pub_date key fills, so a call replaces the parsed value.
	 */
	public void setDate(String date) {
		this.pubDate = date;
	}
}
