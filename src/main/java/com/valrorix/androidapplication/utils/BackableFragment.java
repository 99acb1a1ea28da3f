/*
 * Declares a single goBack method that returns a boolean, for fragments to implement.
 */
package com.valrorix.androidapplication.utils;

public interface BackableFragment {

    public boolean goBack();

}
