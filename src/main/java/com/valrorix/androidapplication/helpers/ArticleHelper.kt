/*
 * Turns article, teaser and video models into the text, spans, images, click handlers and intents
 * that the app's views show and use. setClick first asks detailIntent whether the teaser's
 * canonical URL maps to a native screen. If it does not, setClick picks a Main handler by the
 * teaser's contentType. The MVP video converters build TeaserModel and ArticleModel values that
 * the other methods can then read. The only state is the TAG constant, so the methods can be
 * called in any order.
 */
package com.valrorix.androidapplication.helpers

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.Main
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.editorial.Column
import com.valrorix.androidapplication.editorial.Editorial
import com.valrorix.androidapplication.news.News
import com.valrorix.androidapplication.photo.Photo
import com.valrorix.androidapplication.video.Video
import com.facebook.drawee.view.SimpleDraweeView
import com.ralsabex.nativecore.Analytics
import com.ralsabex.nativecore.Typefaces
import com.ralsabex.nativecore.models.arc.ArticleModel
import com.ralsabex.nativecore.models.arc.ContentElementModel
import com.ralsabex.nativecore.models.arc.ResponsiveImageModel
import com.ralsabex.nativecore.models.arc.SectionModel
import com.ralsabex.nativecore.models.arc.SocialShareModel
import com.ralsabex.nativecore.models.arc.TeaserModel
import com.ralsabex.nativecore.models.mvp.VideoModel
import com.google.gson.Gson

import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

class ArticleHelper {

    val TAG = "ArticleHelper"

    /**
     * Returns null when authors is null and an empty string when the list is empty; otherwise
     * bylines are joined in list order, e.g. ["Ana", "Luis"] with ", " gives "Ana, Luis".
     */
    fun authorsNames(article: TeaserModel, sep: String): String? {

        return article
            .authors
            ?.map { a -> a.byline }
            ?.joinToString(separator = sep)
    }

    /**
     * Returns null when authors is null. Otherwise it returns one builder holding every byline,
     * with sep placed between them, and clickable spans only on qualifying authors.
     */
    fun authorsLinks(article: TeaserModel, sep: String, context: Context): Spanned? {

        return article
            .authors
            ?.let { arr ->
                SpannableStringBuilder().apply {

                    // The colour is resolved once, before the loop, and every span's
                    // updateDrawState reuses it.
                    val authorColor = ContextCompat.getColor(context, R.color.primary)

                    arr.forEach { author ->

                        if (length > 0) append(sep)

                        // The start offset is taken after the separator but before the byline, so
                        // the span covers only the name. For example, with sep ", " and first
                        // byline "Ana", the second byline "Luis" spans offsets 5 to 9.
                        val authorInsertionStart = length

                        append(author.byline)

                        // Authors without status or without a landing page stay as plain, unstyled
                        // text.
                        if (author.status && author.hasLandingPage()) {
                            val authorInsertionEnd = authorInsertionStart + author.byline.length

                            setSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    context.let {
                                        // If Main.fromContext gives null for this context, the
                                        // click does nothing; otherwise the author deep link with
                                        // the author id goes through goToIntent.
                                        Main.fromContext(it)?.goToIntent(
                                            Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("endi://author/" + author.id)
                                            ))
                                    }
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    ds.color = authorColor
                                    ds.isUnderlineText = true
                                }

                            }, authorInsertionStart, authorInsertionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }

                    }
                }
            }
    }

    fun fullUrl(input: String?): String? {

        if (input.isNullOrEmpty()) {
            return null
        }

        var url = input

        if (!url.startsWith("http")) {
            if (!url.startsWith("/")) {
                url = "/" + url
            }
            url = "https://www.news-site.example${url}"
        }

        return url
    }

    /**
     * Any exception while parsing the URL or building the intent is printed and ignored, so
     * control falls through to the contentType routing below.
     */
    fun setClick(view: View, article: TeaserModel) {

        // The nested helper hands the clicked view's context to each handler lambda, instead of
        // one captured when setClick ran.
        fun clickHandler(clickHandler: (context: Context) -> Unit) {
            return view.setOnClickListener { clickHandler(it.context) }
        }

        try {
            val context = view.context
            val uri = Uri.parse(article.canonicalUrl)
            val intent = detailIntent(context, uri)

            // Once a detail intent exists, it wins over contentType, so a "link" teaser pointing
            // at a recognised site path opens natively.
            if (intent != null) {
                clickHandler { context -> Main.fromContext(context)?.goToIntent(intent) }
                return
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // open native reader or in-app browser

        if (article.contentType == null) {
            return view.setOnClickListener(null)
        }

        when (article.contentType) {
            "news", "story" -> {
                // For each native type, the id is stored as a tag under a type-specific key, and
                // the view itself is then passed to Main's handler; "opinion" and "editorial"
                // reuse the news id key.
                view.setTag(R.integer.tag_news_id, article.id)
                clickHandler { context -> Main.fromContext(context)?.news(view) }
                return
            }
            "gallery" -> {
                view.setTag(R.integer.tag_photo_id, article.id)
                clickHandler { context -> Main.fromContext(context)?.photo(view) }
                return
            }
            "video" -> {
                view.setTag(R.integer.tag_video_id, article.id)
                clickHandler { context -> Main.fromContext(context)?.video(view) }
                return
            }
            "opinion" -> {
                view.setTag(R.integer.tag_news_id, article.id)
                clickHandler { context -> Main.fromContext(context)?.column(view) }
                return
            }
            "editorial" -> {
                view.setTag(R.integer.tag_news_id, article.id)
                clickHandler { context -> Main.fromContext(context)?.editorial(view) }
                return
            }
            "link" -> {

                var url = article.canonicalUrl
                if (!url.startsWith("http") && !url.startsWith("mailto")) {
                    url = "https://" + url
                }

                val params = HashMap<String, String>()
                params["title"] = article.headline
                params["URL"] = url
                // This analytics event fires each time setClick binds a link teaser, before any
                // click happens.
                Analytics.eventMultiple(view.getContext(), "External_Link", params)

                // The URL is stored as the view's untagged tag and read back at click time, so a
                // later setTag(Object) on the same view changes where the click goes.
                view.setTag(url)
                clickHandler { context -> App.openUrl(context, view.getTag() as String) }
                return
            }
        }

        // An unmatched contentType clears the listener, so a reused view keeps no earlier handler.
        view.setOnClickListener(null)
    }

    fun tagsForAds(article: ArticleModel): List<String> {
        return article.tags?.map { t -> t.slug } ?: emptyList()
    }

    /**
     * The paywall entry, when present, comes first, followed by one "topics:" entry per tag. For
     * example, restriction "premium" with tags a and b gives ["paywall:premium", "topics:a",
     * "topics:b"].
     */
    fun tagsForPiano(article: ArticleModel): List<String> {
        val tags = ArrayList<String>()
        article.contentRestriction?.let { rest -> tags.add("paywall:" + rest) }
        article.tags?.map { t -> "topics:" + t.slug }?.let { tags.addAll(it) }
        return tags
    }

    fun setSubcat(article: TeaserModel, subcat: TextView) {
        setSubcat(article, subcat, false)
    }

    /**
     * There are three outcomes: a premium label with a lock icon, an uppercased subsection name in
     * the primary colour, or INVISIBLE. INVISIBLE keeps the view's layout space, unlike GONE.
     */
    fun setSubcat(article: TeaserModel, subcat: TextView, isDetail: Boolean) {

        val resources = subcat.context.resources

        if ("premium" == article.contentRestriction) {
            subcat.setTextColor(resources.getColor(R.color.premium_heading))
            subcat.text = resources.getString(R.string.content_premium_title).uppercase()
            subcat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lock, 0, 0, 0)
            subcat.visibility = TextView.VISIBLE
        } else if (article.subsection != null) {

            val b = SpannableStringBuilder()

            // The branded prefix is only added on detail screens; list teasers show the subsection
            // name alone.
            if ("brandstudio" == article.contentType && isDetail) {

                val brandstudioPrefix = resources.getString(R.string.brandstudio_subcat_prefix)

                val brandstudioStart = b.length
                val spanItalic = StyleSpan(Typeface.ITALIC)
                b.append(brandstudioPrefix, spanItalic, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

                // The TypefaceSpan constructor that takes a Typeface exists only from API 28, so
                // older devices get only the italic StyleSpan.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val spanItalicCustomFont =
                        TypefaceSpan(Typefaces.get(subcat.context, "PT_Serif-Web-Italic.ttf"))
                    b.setSpan(spanItalicCustomFont, brandstudioStart, b.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                b.append(" ")
            }

            val spanPrimaryColor =
                ForegroundColorSpan(ContextCompat.getColor(subcat.context, R.color.primary))
            b.append(article.subsection.name.uppercase(), spanPrimaryColor, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            subcat.text = b
            // This clears any lock icon left from an earlier premium binding of the same view.
            subcat.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            subcat.visibility = TextView.VISIBLE
        } else {
            subcat.visibility = TextView.INVISIBLE
        }
    }

    /**
     * The age is truncated to whole days, so 89.9 days counts as 89 and is not archive, while 90
     * days is. An unparseable display date gives false.
     */
    fun isArchive(article: ArticleModel): Boolean {
        // more than 89 days ago
        article.parseDisplayDate()?.let {
            val msDelta = System.currentTimeMillis() - it.timeInMillis
            return TimeUnit.MILLISECONDS.toDays(msDelta) > 89
        }
        return false
    }

    fun isEnglish(article: ArticleModel): Boolean {
        // Only an exact primary section id of "/english" counts; a missing primary section gives
        // false.
        return article.primarySection?.let { s -> "/english" == s.id } ?: false
    }

    fun isFree(article: ArticleModel): Boolean {
        return article.contentRestriction?.let { r -> "free" == r } ?: false
    }

    /**
     * Returns false for every article.
     */
    fun isBranded(article: ArticleModel): Boolean {
        return false
    }

    fun isBrandedRootSection(sectionId: String): Boolean {
        // "/brandstudio" must match exactly, while any id that starts with "/suplementos", such as
        // one with a deeper path, also matches.
        return "/brandstudio" == sectionId || sectionId.startsWith("/suplementos")
    }

    fun teaserFromMvpVideo(video: VideoModel): TeaserModel {

        val secVideos = SectionModel("", "Videos", "/videos")

        // the front-page category is not a real section
        val categories = video.categories?.filter { c -> c.vanity_url != "enportada" } ?: emptyList()

        // The first category left after filtering becomes the subsection; with none left, the
        // Videos section serves as both section and subsection.
        val secCategory =
            if (categories.size > 0) {
                SectionModel(categories[0].vanity_url, categories[0].name)
            } else secVideos

        return TeaserModel(
            video.id.toString(),
            "video",
            video.title,
            video.short_description,
            video.video_url,
            secVideos,
            secCategory,
            video.published_date,
            emptyList(),
            hashMapOf(
                "standardTeaser" to ResponsiveImageModel(
                    emptyList(),
                    video.still_url,
                    video.title
                )
            ),
            "standard"
        )
    }

    fun articleFromMvpVideo(video: VideoModel): ArticleModel {

        val secVideos = SectionModel("", "Videos", "/videos")

        // Unlike teaserFromMvpVideo, this does not filter out "enportada", so that category can
        // become the subsection here.
        val secCategory =
            if (video.categories != null && video.categories.size > 0) {
                SectionModel(video.categories[0].vanity_url, video.categories[0].name)
            } else {
                secVideos
            }

        return ArticleModel(
            video.id.toString(),
            "video",
            video.title,
            video.short_description,
            video.video_url,
            secVideos,
            secCategory,
            video.published_date,
            emptyList(),
            video.ad_sponsor ?: "",
            SocialShareModel(
                video.title,
                video.short_description,
                video.still_url,
                video.video_url
            ),
            video.long_description,
            emptyList(),
            "image",
            hashMapOf(
                "sources" to emptyList<Any>(),
                "defaultImg" to video.still_url,
                "caption" to video.short_description
            )
        )
    }

    /**
     * This subclass adds a nullable content field, so a Gson round trip can pull text out of any
     * element type.
     */
    class ElementWithContent(type: String, subtype: String?, val content: String?)
        : ContentElementModel(type, subtype)

    fun textContentArray(article: ArticleModel): List<String> {
        val content = ArrayList<String>()
        /**
         * Each element is serialised and parsed back as ElementWithContent, which keeps a
         * "content" property whatever the concrete subtype. Elements without content are skipped,
         * and HTML is reduced to plain text. A new Gson is made for each element.
         */
        article.contentElements?.forEach { e ->
            Gson()
                .let { g ->
                    g.fromJson(g.toJson(e), ElementWithContent::class.java)?.let { el ->
                        el.content?.let { elContent ->
                            Html.fromHtml(elContent).toString().let { content.add(it) }
                        }
                    }
                }
        }
        return content
    }

    fun textContent(article: ArticleModel, separator: String): String {

        val sb = StringBuilder()
        val tc = textContentArray(article)

        // The separator is written only once the builder holds text, so empty leading entries add
        // no separator. For example, ["a", "b"] with " " gives "a b".
        tc.forEach { t ->
            if (sb.isNotEmpty()) sb.append(separator)
            sb.append(t)
        }

        return sb.toString()
    }

    fun readableDate(context: Context, article: ArticleModel): String? {

        // Returns null when the display date cannot be parsed. English articles use the _en
        // template, day array and month array.
        return article.parseDisplayDate()?.let { date ->

            val dateTmplRes =
                if (isEnglish(
                        article
                    )
                ) {
                    R.string.news_date_tmpl_en
                } else {
                    R.string.news_date_tmpl
                }

            val days =
                if (isEnglish(
                        article
                    )
                ) {
                    context.getResources().getStringArray(R.array.days_en)
                } else {
                    context.getResources().getStringArray(R.array.days)
                }
            val months =
                if (isEnglish(
                        article
                    )
                ) {
                    context.getResources().getStringArray(R.array.months_en)
                } else {
                    context.getResources().getStringArray(R.array.months)
                }

            // DAY_OF_WEEK runs from 1 for Sunday, so the day arrays must start with Sunday. MONTH
            // is 0-based and indexes months directly.
            var day = days[date.get(Calendar.DAY_OF_WEEK) - 1]
            if (!isEnglish(
                    article
                )
            ) {
                day = day.lowercase()
            }
            val ampm = when (date.get(Calendar.AM_PM)) {
                Calendar.AM -> "a.m."
                else -> "p.m."
            }

            // HOUR runs from 0 to 11, so 0 is shown as 12. For example, 00:05 becomes 12:05 a.m.
            // and 12:30 becomes 12:30 p.m.
            var displayHours = date.get(Calendar.HOUR)

            if (displayHours == 0) {
                displayHours = 12
            }

            // replace "-" by whitespace
            val template = context.getString(dateTmplRes).replace("-", " ")

            // The template's placeholders must take the arguments in this order: day name, day of
            // month, month name, year, hour, zero-padded minute, a.m./p.m.
            String.format(
                template,
                day,
                date.get(Calendar.DAY_OF_MONTH),
                months[date.get(Calendar.MONTH)],
                date.get(Calendar.YEAR),
                displayHours,
                String.format("%02d", date.get(Calendar.MINUTE)),
                ampm
            )
        }
    }

    fun teaserImage(teaser: TeaserModel, view: SimpleDraweeView) {

        val teaserImages = teaser.responsiveImages

        if (teaserImages != null) {
            // The size is read inside post so the view has been laid out. A 300x200 view gives
            // 1.5, which is below 1.66, so the condensable image is used when present. A zero
            // height gives Infinity, or NaN when both sides are zero; both fail the comparison and
            // select standardTeaser.
            view.post {

                val ratio = (view.width.toFloat() / view.height).toDouble()

                val teaserKey =
                    if (ratio < 1.66 &&
                        teaserImages.containsKey("standardCondensableTeaser")
                    ) {
                        "standardCondensableTeaser"
                    } else {
                        "standardTeaser"
                    }

                val teaserImg = teaserImages[teaserKey]

                if (teaserImg != null) {
                    view.setImageURI(teaserImg.srcForWidth(view.width))
                } else {
                    // The image is cleared so a reused view shows no earlier picture.
                    view.setImageURI(null as String?)
                }
            }
        } else {
            view.setImageURI(null as String?)
        }
    }

    fun detailIntent(context: Context, uri: Uri): Intent? {

        // The null entry lets relative URIs through, since those have no host. Any other host, or
        // a missing path, gives null.
        val validBaseUrls = arrayOf(
            "news-site.example",
            "www.news-site.example",
            null // accepts urls without host
        )

        if (!validBaseUrls.contains(uri.host) || uri.path == null) {
            return null
        }

        val path = uri.path!!
        var intent: Intent? = null

        // Path fragments are checked in this order, so a path containing both "/notas/" and
        // "/videos/" opens News.
        if (path.contains("/notas/")) {
            intent = Intent(context, News::class.java)
            intent.putExtra("news_uri", path)
        } else if (path.contains("/videos/")) {
            // /videos/slug-of-the little-cat-129392
            Log.i(TAG, "Received videos: " + uri)
            try {

                // The id is the digits in the text after the last dash of the last segment, so
                // "slug-129392" gives 129392. If no digits remain, toInt throws, the exception is
                // logged, and intent stays null.
                val id = uri.lastPathSegment!!.split("-").last().replace("\\D".toRegex(), "").toInt()
                intent = Intent(context, Video::class.java)
                intent.putExtra("id", id)

            } catch (e: Exception) {
                e.printStackTrace()
                Log.w(TAG, "Unable to parse video uri: " + uri)
            }
        } else if (path.contains("/fotogalerias/")) {
            intent = Intent(context, Photo::class.java)
            intent.putExtra("uri", path)
        } else if (path.contains("/opinion/")) {
            // Editorials live under "/opinion/", so they must be checked before the general column
            // case.
            if (path.contains("/editorial/")) {
                intent = Intent(context, Editorial::class.java)
                intent.putExtra("news_uri", path)
            } else {
                intent = Intent(context, Column::class.java)
                intent.putExtra("news_uri", path)
            }
        } else {
            // A null result makes setClick fall back to contentType routing.
            Log.w(TAG, "Unrecognized endi url: " + uri)
        }

        return intent
    }

    /**
     * Blacklisted ids are removed before shuffling, and at most count items come back, fewer if
     * not enough remain. A negative count makes take throw IllegalArgumentException.
     */
    fun randomSubset(list: List<TeaserModel>, count: Int, blacklist: List<String>): List<TeaserModel> {
        return list
            .filter { item -> !blacklist.contains(item.id) }
            .toMutableList()
            .shuffled()
            .take(count)
    }
}
