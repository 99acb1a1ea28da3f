/*
 * Wraps the items array of a live-events response so that Gson parses it into a list of LiveEvent.
 */
package com.valrorix.androidapplication.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LiveItem extends Model implements Serializable {
	private static final long serialVersionUID = 3056554960953792137L;
	
	@SerializedName("items")
	public List<LiveEvent> events;
}
