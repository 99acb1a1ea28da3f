/*
 * Bundles the results for each lottery game. Each list sits under a JSON key with capitals or
 * spaces, such as "Pega 2", which @SerializedName maps to a Java field.
 */
package com.valrorix.androidapplication.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Lottery extends Model implements Serializable {
	private static final long serialVersionUID = 1480654986661929886L;

	@SerializedName("Updated")
	public String updated;
	@SerializedName("Loto")
	public List<GameResult> loto;
	@SerializedName("Pega 2")
	public List<GameResult> pega2;
	@SerializedName("Pega 3")
	public List<GameResult> pega3;
	@SerializedName("Pega 4")
	public List<GameResult> pega4;
	@SerializedName("Tradicional")
	public List<GameResult> tradicional;
	@SerializedName("Revancha")
	public List<GameResult> revancha;
	/**
	 * Unlike the other games, IVU Loto entries use IvuLotoResult, which has store, city and prize
	 * instead of a winners list.
	 */
	@SerializedName("IVU Loto")
	public List<IvuLotoResult> ivuLoto;
}
