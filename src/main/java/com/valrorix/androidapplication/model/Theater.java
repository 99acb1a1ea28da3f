package com.valrorix.androidapplication.model;

import com.activeandroid.Model;

import java.io.Serializable;

/**
 * A movie theater of the "movies/theaters/" feed.
 */
public class Theater extends Model implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String address;
	public String city;
	public String state;
	public String zipcode;
	public String phone;
	public String latitude;
	public String longitude;
	public boolean fav;
	public Showtimes showtimes;
}
