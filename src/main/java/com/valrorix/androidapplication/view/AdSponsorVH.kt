/*
 * A RecyclerView row that hosts a sponsored ad for a section. bind builds an Ad from the section,
 * the optional subsection and the holder's content and page types, picks an ad unit id, and hands
 * the ad to AdPreloaderHelper keyed by hashCode. The itemView tag remembers the last binding, so
 * rebinding the same item does no work.
 */
package com.valrorix.androidapplication.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrorix.androidapplication.BuildConfig
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.AdPreloaderHelper
import com.valrorix.androidapplication.helpers.AdUnitHelper
import com.ralsabex.nativecore.Ad
import com.ralsabex.nativecore.Typefaces
import com.google.android.gms.ads.AdSize

class AdSponsorVH(v: View) : RecyclerView.ViewHolder(v) {

    val adView: ViewGroup
    val adContainer: ViewGroup
    val root: View
    /**
     * Exposed as plain fields so Java callers can set them directly; null means the ad gets no
     * value for that type.
     */
    @JvmField
    var contentType: String? = "news"
    @JvmField
    var pageType: String? = "trunk"

    init {
        adView = v.findViewById<ViewGroup>(R.id.ad_view)
        adContainer = v.findViewById<ViewGroup>(R.id.ad_container)
        root = v.findViewById<View>(R.id.root)
        v.findViewById<TextView>(R.id.label).typeface = Typefaces.get(v.context, "PT_Serif-Web-Italic.ttf")
    }

    fun setBgColor(color: Int) {
        root.setBackgroundColor(color)
    }

    fun setPaddingBottom(px: Int) {
        adContainer.setPadding(adContainer.paddingLeft, adContainer.paddingTop,
                adContainer.paddingRight, px)
    }

    /**
     * The tag joins all three inputs; hashCode 42, section "sports" and no subsection give
     * "42-sports-null", so a changed subsection counts as a new binding.
     */
    fun bind(section: String, hashCode: Int, subsection: String? = null) {
        val tag = "$hashCode-$section-$subsection"
        if (tag == itemView.tag) {
            return
        }
        itemView.tag = tag

        val context = itemView.context

        // Hidden on each fresh binding, before the new ad is set up.
        adContainer.visibility = View.GONE

        val ad = Ad(context)
                .setSection(section)
                .setReferred("internal")
                .setAdSizes(AdSize(120, 40))
                .setAdView(adContainer)
                .setAdContainer(adView)

        // Each optional value reaches the ad only when it is non-null.
        contentType?.run {
            ad.setContentType(this)
        }
        pageType?.run {
            ad.setPageType(this)
        }
        subsection?.run {
            ad.setSubsection(this)
        }

        // obtain the id of the correct banner
        val adUnitId = if (BuildConfig.DFP_TEST) {
            // Test builds use one fixed test unit for every section.
            context.getString(R.string.key_dfp_sectionad_test)
        } else {
            val position = context.getString(R.string.key_dfp_unit_position_section)
            // Other builds resolve the unit from the section and the section-position key.
            AdUnitHelper.id(context, section, position)
        }
        ad.setAdUnitId(adUnitId)

        AdPreloaderHelper.add(hashCode, position, ad)
    }
}
