package com.valrorix.androidapplication.section

import android.os.Bundle
import android.util.Log
import android.view.View

import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.Main
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.model.MenuModel
import com.google.gson.Gson

class SectionDetail : Main() {
    companion object {
        val TAG: String = "SectionDetail"
        const val EXTRA_SUBCAT = "subcat"
        const val EXTRA_SECTION = "section"
    }
    lateinit var loading: View
    var detail: SectionDetailFragment? = null

    override fun getContentViewId(): Int {
        return R.layout.sections
    }

    override fun hasBottomNavigation(): Boolean {
        return true
    }

    override fun getBottomNavSelectedItemId(): Int {
        return R.id.sections
    }

    override fun getErrorContainerId(): Int {
        return R.id.content_container
    }

    override fun getLoadingView(): View = loading

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loading = findViewById(R.id.loading)
        loading.visibility = View.VISIBLE

        // The spinner stays visible until the checkConfig callback runs, and the menu lookup
        // happens only after that.
        App.checkConfig {
            loading.visibility = View.GONE
            menuItemFromInput {
                it?.let { sectionParam ->
                    goSection(sectionParam)
                } ?: kotlin.run {
                    Log.e(TAG, "No valid EXTRA_CAT received")
                    // The activity has nothing to show without a matching menu item, so it closes.
                    finish()
                }
            }
        }
    }

    // Finds the first menu item whose link contains the section extra
    fun menuItemFromInput(callback: (MenuModel.Item?) -> Unit) {
        // Items with a null link never match. A missing extra calls back with null.
        intent.getStringExtra(EXTRA_SECTION)?.let { section ->
            callback(App.menu.elements.firstOrNull { it.link?.contains(section) ?: false })
        } ?: callback(null)
    }

    fun goSection(item: MenuModel.Item) {
        detail = SectionDetailFragment().apply {
            arguments = Bundle().apply {
                // The item goes into the Bundle as JSON. A missing EXTRA_SUBCAT stores null under
                // "subsection".
                putString("section", Gson().toJson(item))
                putBoolean("show_toolbar", true)
                putString("subsection", intent.getStringExtra(EXTRA_SUBCAT))
            }
        }
        // replace drops any fragment already in the container, and the transaction is not added to
        // the back stack. The config callback can come while another screen (onboarding) covers
        // this one, after its state is saved, so the commit allows state loss.
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                .replace(R.id.container, detail!!).commitAllowingStateLoss()
    }
    fun goToSubSection(subsectionIdentifier: String, animate: Boolean) {
        // Does nothing until goSection has created the fragment.
        detail?.goToTab(subsectionIdentifier, animate)
    }
}
