/*
 * Links a movie (id, title) to a theater (id, name) and that theater's weekly Showtime.
 * Movie.showtimes holds one of these.
 */
package com.valrorix.androidapplication.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Showtimes extends Model implements Serializable {
    private static final long serialVersionUID = -2324348081396289023L;

    @SerializedName("id")
    public String movieId;
    @SerializedName("title")
    public String movieTitle;
    @SerializedName("theater_id")
    public String theaterId;
    /**
     * The JSON key spelled theather_name fills theaterName.
     */
    @SerializedName("theather_name")
    public String theaterName;
    @SerializedName("showtimes")
    public Showtime showtimes;
}
