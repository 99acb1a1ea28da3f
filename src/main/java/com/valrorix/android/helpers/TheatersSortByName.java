/*
 * Orders theaters by the natural ordering of their names. A null name on the first theater throws.
 */
package com.valrorix.android.helpers;

import com.valrorix.android.businessentities.Theater;

import java.util.Comparator;

public class TheatersSortByName implements Comparator<Theater>
{
	@Override
	public int compare(Theater object1, Theater object2) 
	{
		return object1.getName().compareTo(object2.getName());
	}
}
