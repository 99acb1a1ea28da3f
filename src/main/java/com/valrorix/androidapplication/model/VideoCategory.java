/*
 * A category a Video belongs to, with its id, parent id and name. The vanity_url key is stored in
 * the field named length.
 */
package com.valrorix.androidapplication.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoCategory extends Model implements Serializable {
	private static final long serialVersionUID = 1200528642481914510L;

	@SerializedName("id")
	public String id;
	@SerializedName("parent_id")
	public String parent;
	@SerializedName("name")
	public String name;
	@SerializedName("vanity_url")
	public String length;
}
