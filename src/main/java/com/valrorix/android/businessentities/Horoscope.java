package com.valrorix.android.businessentities;

import com.valrorix.android.interfaces.ValroRixType;
import java.io.Serializable;
import java.util.List;

/** One sign's horoscope. */
public class Horoscope implements ValroRixType, Serializable {

	private static final long serialVersionUID = 1L;

	private String horoscopeId;
	private String sign;
	private String periodStart;
	private String periodEnd;
	private String horoscopeToday;
	private String horoscopeTomorrow;
	private List<String> luckyNumbers;
	private String sacredWord;
	private String date;

	public String getHoroscopeId() {
		return horoscopeId;
	}

	public void setHoroscopeId(String horoscopeId) {
		this.horoscopeId = horoscopeId;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getPeriodStart() {
		return periodStart;
	}

	public void setPeriodStart(String periodStart) {
		this.periodStart = periodStart;
	}

	public String getPeriodEnd() {
		return periodEnd;
	}

	public void setPeriodEnd(String periodEnd) {
		this.periodEnd = periodEnd;
	}

	public String getHoroscopeToday() {
		return horoscopeToday;
	}

	public void setHoroscopeToday(String horoscopeToday) {
		this.horoscopeToday = horoscopeToday;
	}

	public String getHoroscopeTomorrow() {
		return horoscopeTomorrow;
	}

	public void setHoroscopeTomorrow(String horoscopeTomorrow) {
		this.horoscopeTomorrow = horoscopeTomorrow;
	}

	public List<String> getLuckyNumbers() {
		return luckyNumbers;
	}

	public void setLuckyNumbers(List<String> luckyNumbers) {
		this.luckyNumbers = luckyNumbers;
	}

	public String getSacredWord() {
		return sacredWord;
	}

	public void setSacredWord(String sacredWord) {
		this.sacredWord = sacredWord;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
