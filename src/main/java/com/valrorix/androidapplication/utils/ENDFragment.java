/*
 * Declares a pair of no-argument resume and pause callbacks for implementing classes.
 */
package com.valrorix.androidapplication.utils;

public interface ENDFragment {
	public void customOnResume();
	public void customOnPause();
}
