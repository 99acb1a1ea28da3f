package com.valrorix.android.businessentities;

import com.valrorix.android.interfaces.ValroRixType;
import java.io.Serializable;

/** The show times of one movie at a theater. */
public class TheaterShowTimes implements ValroRixType, Serializable {

	private static final long serialVersionUID = 1L;

	private String movieId;
	private String movieName;
	private String theaterId;
	private ShowTimes showTimes;

	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public String getTheaterId() {
		return theaterId;
	}

	public void setTheaterId(String theaterId) {
		this.theaterId = theaterId;
	}

	public ShowTimes getShowTimes() {
		return showTimes;
	}

	public void setShowTimes(ShowTimes showTimes) {
		this.showTimes = showTimes;
	}
}
