/*
 * Holds one alert parsed by Gson, with each @SerializedName giving its JSON key. The pub_date key
 * fills the field named date.
 */
package com.valrorix.androidapplication.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Alert extends Model implements Serializable {
	/**
	 * A fixed id stops Java serialization from deriving one from the class shape, so stored copies
	 * stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = -4431391117528907329L;
	
	@SerializedName("id")
	public String id;
	
	@SerializedName("category")
	public String category;
	
	@SerializedName("pub_date")
	public String date;
	
	@SerializedName("message")
	public String message;
	
	@SerializedName("tag")
	public String tag;
	
	/**
	 * No annotation names a JSON key for it, and it starts false on every new instance.
	 */
	public boolean showed = false;
}
