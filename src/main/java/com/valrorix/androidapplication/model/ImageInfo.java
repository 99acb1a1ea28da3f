/*
 * An image entry parsed by Gson. The JSON key type fills info, and url fills photo.
 */
package com.valrorix.androidapplication.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageInfo extends Model implements Serializable {
	private static final long serialVersionUID = -6059057732079886063L;
	
	@SerializedName("type")
	public String info;
	
	/**
	 * Private, and the class has no getter, so only Gson or reflection reaches it.
	 */
	@SerializedName("caption")
	private String caption;
	
	@SerializedName("url")
	public String photo;
	
}
