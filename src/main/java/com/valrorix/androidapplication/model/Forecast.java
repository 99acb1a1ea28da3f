/*
 * One day's forecast as plain strings, kept in Weather.forecast.
 */
package com.valrorix.androidapplication.model;

public class Forecast{
	public String day;
	public String high;
	public String icon;
	public String legend;
	public String low;
}
