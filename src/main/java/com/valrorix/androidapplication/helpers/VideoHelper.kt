/*
 * Builds ad tag URLs for video players by extending a preroll or overlay query template with an ad
 * unit path and a custom-parameter string. Targeting maps come from an article or a video model.
 * Each map starts with the same fixed video-leaf keys and adds subsection and sponsor keys only
 * when the model has them, before going to adTagUrlFromTargetting.
 */
package com.valrorix.androidapplication.helpers

import android.content.Context
import com.valrorix.androidapplication.R
import com.ralsabex.nativecore.helpers.DFPHelper
import com.ralsabex.nativecore.models.arc.ArticleModel
import com.ralsabex.nativecore.models.mvp.VideoModel
import java.net.URLEncoder

class VideoHelper {

    companion object {
        /**
         * Preroll template; its __page-url__ and __random-number__ placeholders are left as they
         * are, because adTagUrlFromTargetting only appends to the template.
         */
        const val TMPL = "https://pubads.g.doubleclick.net/gampad/ads?sz=640x480%7C640x480%7C640x360%7C640x360&ciu_szs=640x480,640x360&impl=s&gdfp_req=1&env=vp&output=vast&unviewed_position_start=1&description_url=__page-url__&correlator=__random-number__"
        const val TMPL_OV = "https://pubads.g.doubleclick.net/gampad/ads?sz=480x90%7C480x90%7C468x60%7C60x468&ciu_szs=480x90,468x60&impl=s&gdfp_req=1&env=vp&output=vast&description_url=__page-url__&contentType=video"

        /**
         * For example, adUnit("123", "vid-preroll") gives
         * "/123/valrorix.com/videos/vid-preroll".
         */
        @JvmStatic fun adUnit(id:String, position:String):String {
            return "/${id}/valrorix.com/videos/${position}"
        }

        @JvmStatic fun adTargetting(news: ArticleModel) = hashMapOf(
                "section" to "videos",
                "contentId" to news.id.toString(),
                "contentType" to "video",
                "pageType" to "leaf",
                "referred" to "internal"
        ).apply {
            // A sponsor value is stored under both AdPromo and sponsor.
            news.subsection?.let { sub->
                put("subsection", sub.slug)
            }
            if (news.adPromo.length > 0) {
                put("AdPromo", news.adPromo)
                put("sponsor", news.adPromo)
            }
        }

        @JvmStatic fun adTargetting(video:VideoModel) = hashMapOf(
                "section" to "videos",
                "contentId" to video.id.toString(),
                "contentType" to "video",
                "pageType" to "leaf",
                "referred" to "internal"
            ).apply {
                video.categories?.let { arr->
                    if (arr.size > 0) {
                        // Only the first category counts; a null or empty list leaves subsection
                        // out.
                        put("subsection", DFPHelper.parseSection(arr[0].name))
                    }
                }
                if (video.ad_sponsor != null && video.ad_sponsor.isNotEmpty()) {
                    put("AdPromo", video.ad_sponsor)
                    put("sponsor", video.ad_sponsor)
                }
        }

        @JvmStatic fun adTagUrlFromTargetting(context:Context, targetting:Map<String, String>, overlay: Boolean): String {
            val unit = adUnit(context.getString(R.string.key_dfp_unit_id),
                    if (overlay) "vid-overlay" else "vid-preroll")
            // The pairs are joined with & and the whole string is URL-encoded once, so
            // section=videos and pageType=leaf become section%3Dvideos%26pageType%3Dleaf. HashMap
            // iteration order is not guaranteed to match insertion order.
            val params = targetting.map { "${it.key}=${it.value}" }
            return (if (overlay) TMPL_OV else TMPL) +
                    "&iu=" + unit +
                    "&cust_params=" + URLEncoder.encode(params.joinToString("&"), "UTF-8")
        }


    }
}
