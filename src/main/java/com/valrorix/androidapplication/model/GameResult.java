/*
 * One lottery draw with its id, date and list of winners, read by Gson from the keys named in
 * @SerializedName. Lottery groups these per game.
 */
package com.valrorix.androidapplication.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GameResult extends Model implements Serializable {
	private static final long serialVersionUID = 2198146132437425461L;
	
	@SerializedName("id")
	public String id;
	@SerializedName("date")
	public String date;

	@SerializedName("winners")
	public List<String> winners;
}
