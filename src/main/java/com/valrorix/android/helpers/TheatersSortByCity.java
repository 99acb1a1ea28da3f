/*
 * Orders theaters by the natural ordering of their city values. A null city on the first theater
 * throws.
 */
package com.valrorix.android.helpers;

import com.valrorix.android.businessentities.Theater;

import java.util.Comparator;

public class TheatersSortByCity implements Comparator<Theater>
{
	@Override
	public int compare(Theater object1, Theater object2) 
	{
		return object1.getCity().compareTo(object2.getCity());
	}
}
