/*
 * One IVU Loto winner record, as listed in Lottery.ivuLoto. Gson renames the keys: commerce fills
 * store, award fills prize and winner fills code.
 */
package com.valrorix.androidapplication.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IvuLotoResult extends Model implements Serializable {
	private static final long serialVersionUID = 4029792006961266949L;
	
	@SerializedName("id")
	public String id;
	@SerializedName("date")
	public String date;

	@SerializedName("commerce")
	public String store;
	@SerializedName("city")
	public String city;
	@SerializedName("award")
	public String prize;
	@SerializedName("winner")
	public String code;
}
