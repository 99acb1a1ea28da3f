/*
 * One image of a news item with a type from the key tipo, a caption, and three strings from the
 * keys x1, x2 and thumb.
 */
package com.valrorix.androidapplication.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Images extends Model implements Serializable {
	private static final long serialVersionUID = -6059057732079886063L;
	
	@SerializedName("tipo")
	public String photoType;
	
	@SerializedName("caption")
	public String caption;

    /**
     * The x1 key fills photo and the x2 key fills large. News.images holds a list of these.
     */
    @SerializedName("x1")
    public String photo;

	@SerializedName("x2")
	public String large;

    @SerializedName("thumb")
    public String thumb;
	
}
