/*
 * One movie from a listing with id, title, synopsis, image, release date, running time, director,
 * rating, trailer and actors. It also holds its showtimes and a shown flag.
 */
package com.valrorix.androidapplication.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Movie extends Model implements Serializable {
    private static final long serialVersionUID = 826102291847749848L;

    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;

    public Showtimes showtimes;

    @SerializedName("synopsis")
    public String synopsis;
    @SerializedName("image")
    public String image;
    @SerializedName("releaseDate")
    public String releaseDate;
    @SerializedName("runningTime")
    public String runningTime;
    @SerializedName("director")
    public String director;
    @SerializedName("audience_rating")
    public String rating;
    @SerializedName("trailer")
    public String trailer;
    /**
     * Read from a JSON array and left null when the key is absent.
     */
    @SerializedName("actors")
    public String[] actors;

    /**
     * Starts false on every new instance, and no annotation names a JSON key for it.
     */
    public boolean isShown = false;
}
