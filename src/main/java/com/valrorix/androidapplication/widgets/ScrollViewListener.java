/*
 * Callback receiving a ScrollView's new and previous scroll positions.
 */
package com.valrorix.androidapplication.widgets;

public interface ScrollViewListener {
    void onScrollChanged(ScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}
