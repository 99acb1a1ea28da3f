/*
 * One photo gallery with id, category, title, description, publication and modification dates. Two
 * Photo objects come from the small_thumb and big_thumb keys.
 */
package com.valrorix.androidapplication.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhotoGallery extends Model implements Serializable {
    private static final long serialVersionUID = 118563493371637670L;

    @SerializedName("id")
    public String id;
    @SerializedName("category_id")
    public String category;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    /**
     * small_thumb fills thumb, while big_thumb fills photo.
     */
    @SerializedName("small_thumb")
    public Photo thumb;
    @SerializedName("big_thumb")
    public Photo photo;
    /**
     * Unlike most fields in these models, these two keep the snake_case JSON names as field names.
     */
    @SerializedName("pub_date")
    public String pub_date;
    @SerializedName("mod_date")
    public String mod_date;
}
