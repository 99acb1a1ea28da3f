/*
 * Wraps the items array of a video list response so that Gson parses it into a list of Video.
 */
package com.valrorix.androidapplication.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Videos extends Model implements Serializable {
	private static final long serialVersionUID = -3314426376433304654L;
	
	@SerializedName("items")
	public List<Video> videos;
}
