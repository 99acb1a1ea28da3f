/*
 * Start and end of a sign's period as raw strings, nested in Sign under the signperiod key.
 */
package com.valrorix.androidapplication.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignPeriod extends Model implements Serializable {
	private static final long serialVersionUID = 3671621196562533646L;
	
	@SerializedName("start")
	public String start;
	@SerializedName("end")
	public String end;
}
