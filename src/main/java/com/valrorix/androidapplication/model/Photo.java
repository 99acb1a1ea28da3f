package com.valrorix.androidapplication.model;

import com.activeandroid.Model;

import java.io.Serializable;

/**
 * One photo of a gallery; adShown marks that its overlay ad was shown.
 */
public class Photo extends Model implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String url;
	public String description;
	public boolean adShown;

	public void canShowAd(boolean shown) { adShown = shown; }
}
