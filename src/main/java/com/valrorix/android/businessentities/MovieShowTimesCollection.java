package com.valrorix.android.businessentities;

import com.valrorix.android.interfaces.ValroRixType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The theaters and show times of a movie.
 */
public class MovieShowTimesCollection extends ArrayList<MovieShowTimes> implements ValroRixType, Serializable {

	private static final long serialVersionUID = 1L;
}
