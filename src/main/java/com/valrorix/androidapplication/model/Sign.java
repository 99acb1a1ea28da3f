/*
 * One horoscope sign with name, update stamp, today's text, lucky numbers, sacred word and its
 * date period. It also has url, shortUrl and a favorite flag set through setters.
 */
package com.valrorix.androidapplication.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Sign extends Model implements Serializable {
    private static final long serialVersionUID = 3662684750305233009L;

    @SerializedName("id")
    public String id;
    @SerializedName("Updated")
    public String updated;
    @SerializedName("sign")
    public String name;
    @SerializedName("horoscope_today")
    public String content;
    /**
     * Read from a JSON array of numbers into a primitive int array.
     */
    @SerializedName("luckynumbers")
    public int[] luckyNumbers;
    @SerializedName("sacredword")
    public String word;
    @SerializedName("signperiod")
    public SignPeriod period;

    /**
     * These three have no annotation and are set through setUrl, setShortUrl and setFavorite;
     * isFavorite starts false.
     */
    public String url;

    public String shortUrl;

    public boolean isFavorite;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

}
