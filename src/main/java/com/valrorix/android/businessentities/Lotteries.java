package com.valrorix.android.businessentities;

import com.valrorix.android.interfaces.ValroRixType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The lottery games of one update, with its date.
 */
public class Lotteries extends ArrayList<LotteryGame> implements ValroRixType, Serializable {

	private static final long serialVersionUID = 1L;

	private String updatedDate;

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}
}
