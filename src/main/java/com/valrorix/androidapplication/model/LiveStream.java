/*
 * A live channel nested in LiveEvent under live_channel. Its embed_code key is stored in the field
 * named url.
 */
package com.valrorix.androidapplication.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveStream extends Model implements Serializable {
	private static final long serialVersionUID = -2861747697874360457L;
	
	@SerializedName("id")
	public String id;
	@SerializedName("name")
	public String name;
	@SerializedName("embed_code")
	public String url;
}
