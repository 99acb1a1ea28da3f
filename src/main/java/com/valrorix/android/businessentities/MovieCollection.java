package com.valrorix.android.businessentities;

import com.valrorix.android.interfaces.ValroRixType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A typed list of Movie.
 */
public class MovieCollection extends ArrayList<Movie> implements ValroRixType, Serializable {

	private static final long serialVersionUID = 1L;
}
