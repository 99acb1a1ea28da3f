package com.valrorix.android.businessentities;

import com.valrorix.android.interfaces.ValroRixType;
import java.io.Serializable;
import java.util.List;

/** A lottery game and its drawings. */
public class LotteryGame implements ValroRixType, Serializable {

	private static final long serialVersionUID = 1L;

	private String gameName;
	private String updatedDate;
	private List<LotteryResult> lotteryResults;

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public List<LotteryResult> getLotteryResults() {
		return lotteryResults;
	}

	public void setLotteryResults(List<LotteryResult> lotteryResults) {
		this.lotteryResults = lotteryResults;
	}
}
