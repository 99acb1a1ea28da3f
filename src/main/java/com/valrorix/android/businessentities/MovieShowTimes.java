package com.valrorix.android.businessentities;

import com.valrorix.android.interfaces.ValroRixType;
import java.io.Serializable;

/** The show times of a movie at one theater. */
public class MovieShowTimes implements ValroRixType, Serializable {

	private static final long serialVersionUID = 1L;

	private String theaterId;
	private String theaterName;
	private String movieId;
	private ShowTimes showTimes;

	public String getTheaterId() {
		return theaterId;
	}

	public void setTheaterId(String theaterId) {
		this.theaterId = theaterId;
	}

	public String getTheaterName() {
		return theaterName;
	}

	public void setTheaterName(String theaterName) {
		this.theaterName = theaterName;
	}

	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public ShowTimes getShowTimes() {
		return showTimes;
	}

	public void setShowTimes(ShowTimes showTimes) {
		this.showTimes = showTimes;
	}
}
