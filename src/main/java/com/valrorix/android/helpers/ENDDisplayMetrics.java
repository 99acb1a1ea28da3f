/*
 * Converts a fixed 320 by 52 size into device pixels, using the screen density read once from the
 * Context.
 */
package com.valrorix.android.helpers;

import android.content.Context;
import android.util.DisplayMetrics;

public class ENDDisplayMetrics 
{
	private Context context;
	private DisplayMetrics displayMetrics;
	private float density;
	private int width = 320;
	private int height = 52;
	
	public ENDDisplayMetrics(Context con)
	{
		context = con;
		displayMetrics = context.getResources().getDisplayMetrics();
		density = displayMetrics.density;
	}
	
	public int getWidth()
	{
		// The cast truncates the result: density 1.33 gives 425.6, which becomes 425.
		return (int)(width * density);
	}
	
	public int getHeight()
	{
		return (int)(height * density);
	}
}
