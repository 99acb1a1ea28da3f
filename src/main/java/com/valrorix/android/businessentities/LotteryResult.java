package com.valrorix.android.businessentities;

import com.valrorix.android.interfaces.ValroRixType;
import java.io.Serializable;
import java.util.List;

/** One drawing of a lottery game. */
public class LotteryResult implements ValroRixType, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String date;
	private List<String> winners;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<String> getWinners() {
		return winners;
	}

	public void setWinners(List<String> winners) {
		this.winners = winners;
	}
}
