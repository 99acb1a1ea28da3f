package com.valrorix.androidapplication.helpers

import android.content.Context
import android.content.res.Configuration

/**
 * The screen orientation as analytics reports it: "landscape" or "portrait", read from the
 * current configuration.
 */
fun analyticsOrientation(context: Context): String =
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape"
        else "portrait"
