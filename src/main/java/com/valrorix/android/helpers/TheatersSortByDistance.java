/*
 * Orders theaters by ascending distance through Double.compare, which places NaN after every other
 * value.
 */
package com.valrorix.android.helpers;

import com.valrorix.android.businessentities.Theater;

import java.util.Comparator;

public class TheatersSortByDistance implements Comparator<Theater>
{
	@Override
	public int compare(Theater object1, Theater object2) 
	{
		return Double.compare(object1.getDistance(), object2.getDistance());
	}
}
