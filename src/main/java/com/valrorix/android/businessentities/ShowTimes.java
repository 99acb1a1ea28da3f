/*
 * Holds three show-time strings for one listing: weekdays, midnight and weekends. Each is stored
 * and returned as given, with no parsing, so format and null handling fall to callers.
 */
package com.valrorix.android.businessentities;

import com.valrorix.android.interfaces.ValroRixType;

public class ShowTimes implements ValroRixType{

	private String monToFriday;
	
	private String midNight;
	
	private String satAndSunday;
	
	public String getMonToFriday() {
		return monToFriday;
	}
	public void setMonToFriday(String monToFriday) {
		this.monToFriday = monToFriday;
	}
	public String getMidNight() {
		return midNight;
	}
	public void setMidNight(String midNight) {
		this.midNight = midNight;
	}
	public String getSatAndSunday() {
		return satAndSunday;
	}
	public void setSatAndSunday(String satAndSunday) {
		this.satAndSunday = satAndSunday;
	}
}
