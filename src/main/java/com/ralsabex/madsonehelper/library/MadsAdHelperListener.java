/*
 * Callbacks through which the helper reports ad load success or failure.
 */
package com.ralsabex.madsonehelper.library;

public interface MadsAdHelperListener {

    void onAdSuccess();
    void onAdError(String message);

}
