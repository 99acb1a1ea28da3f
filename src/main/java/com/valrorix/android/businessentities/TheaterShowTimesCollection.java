package com.valrorix.android.businessentities;

import com.valrorix.android.interfaces.ValroRixType;

import java.util.ArrayList;

/**
 * A typed list of TheaterShowTimes, so it can be passed as an ValroRixType.
 */
public class TheaterShowTimesCollection extends ArrayList<TheaterShowTimes> implements ValroRixType{

	private static final long serialVersionUID = 1L;
}
