/*
 * An activity screen set up through Main's overrides that shows the sections fragment, with its
 * toolbar enabled, in the container. It also logs a screen view and an orientation event.
 */
package com.valrorix.androidapplication.section

import android.os.Bundle
import android.view.View

import com.valrorix.androidapplication.Main
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.analyticsOrientation
import com.ralsabex.nativecore.Analytics

class Sections: Main() {

    override fun getContentViewId() = R.layout.sections
    override fun hasBottomNavigation() = true
    override fun getBottomNavSelectedItemId() = R.id.sections
    override fun getErrorContainerId() = R.id.content_container
    override fun getLoadingView() = findViewById<View>(R.id.loading)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val main = SectionsMainFragment()
        val args = Bundle()
        args.putBoolean("show_toolbar", true)
        main.arguments = args

        // replace runs on every onCreate, so on recreation a new fragment takes the place of the
        // one the fragment manager restored.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, main, "main")
            .commit()

        Analytics.screen(this, "Sections")
        Analytics.event(this, "Sections", "Orientation", analyticsOrientation(this))
    }
}
