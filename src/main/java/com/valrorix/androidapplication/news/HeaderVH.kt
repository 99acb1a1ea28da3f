/*
 * Binds an article header into a list row: headline, subheadline, publish and update dates,
 * subcategory label and one main asset. bind is the entry point. It returns early for an already
 * bound article, fills the text, calls date (which formats through readableDate) and then picks
 * the asset in order: video, then HTML block, then image, then an empty image. handleVideo and
 * handleImage switch the shared views and both call caption, and each branch sets the other views'
 * visibility so a recycled row keeps nothing stale.
 */
package com.valrorix.androidapplication.news

import android.content.Intent
import android.graphics.PointF
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrorix.androidapplication.Main
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.ArticleHelper
import com.valrorix.androidapplication.photozoom.PhotoZoom
import com.valrorix.androidapplication.view.ContentElementHtml
import com.facebook.drawee.view.SimpleDraweeView
import com.ralsabex.nativecore.Typefaces
import com.ralsabex.nativecore.models.arc.ArticleImageAssetModel
import com.ralsabex.nativecore.models.arc.ArticleModel
import com.ralsabex.nativecore.models.arc.TeaserModel
import com.ralsabex.nativecore.video.VideoWebView
import com.google.gson.Gson
import java.util.Calendar
import java.util.Locale

class HeaderVH(v: View) : RecyclerView.ViewHolder(v) {
	val title = v.findViewById<TextView>(R.id.title).apply {
		typeface = Typefaces.get(v.context, "FrankRuhlLibre-Bold.ttf")
	}
	val intro = v.findViewById<TextView>(R.id.intro).apply {
		typeface = Typefaces.get(v.context, "FrankRuhlLibre-Regular.ttf")
	}
	val dateView = v.findViewById<TextView>(R.id.date).apply {
		typeface = Typefaces.get(v.context, "FrankRuhlLibre-Regular.ttf")
	}
	val dateUpdatedView = v.findViewById<TextView>(R.id.date_updated).apply {
		typeface = Typefaces.get(v.context, "FrankRuhlLibre-Regular.ttf")
	}
	val subcat = v.findViewById<TextView>(R.id.subcat).apply {
		typeface = Typefaces.get(v.context, "CraftGothic-Demi.otf")
	}
	/**
	 * Focus point (0.5, 0) keeps the horizontal centre and the top edge when the image is cropped.
	 */
	val image = v.findViewById<SimpleDraweeView>(R.id.image).apply {
		hierarchy.actualImageFocusPoint = PointF(0.5f, 0f)
	}
	val video = (v.findViewById<VideoWebView>(R.id.video)).apply {
		// The fragment manager is set only when Main.fromContext finds a Main for this context;
		// otherwise the video view gets none.
		Main.fromContext(v.context)?.let {
			setFragmentManager(it.supportFragmentManager)
		}
	}
	val captionView = v.findViewById<TextView>(R.id.caption).apply {
		typeface = Typefaces.get(v.context, "PT_Serif-Web-Italic.ttf")
	}
	val mainAssetContainer = v.findViewById<View>(R.id.main_asset_container)

	val html = v.findViewById<ContentElementHtml>(R.id.html).apply {
		setPadding(0,0,0,0)
	}

	/**
	 * Returns the localized date text, or null when anything throws, including a null calendar,
	 * which fails at the !! below.
	 */
	fun readableDate(english: Boolean, calendar: Calendar?): String? {
		val dateTmpl: Int = if(english) R.string.news_date_tmpl_en else R.string.news_date_tmpl

		try {
			//Localize calendar fields with the app's own day and month names
			val days = if(english) itemView.context.resources.getStringArray(R.array.days_en) else itemView.context.resources.getStringArray(R.array.days)
			val months = if(english) itemView.context.resources.getStringArray(R.array.months_en) else itemView.context.resources.getStringArray(R.array.months)
			// Copies the instant into a fresh Calendar, so the fields are read in the default time
			// zone.
			return Calendar.getInstance().let { cal ->
				cal.time = calendar!!.time
				// DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the -1 index; MONTH is already
				// zero-based, so it indexes months directly.
				val dayOfWeek = days[cal.get(Calendar.DAY_OF_WEEK)-1].let {day ->
					if(english) day else day.lowercase(Locale.getDefault())
				}
				val amPm = if(cal.get(Calendar.AM_PM) == Calendar.AM) "a.m." else "p.m."
				// HOUR is 0 to 11, so midnight and noon read as 12, e.g. 00:05 gives 12:05 a.m.
				val hour = cal.get(Calendar.HOUR).let { if(it == 0) 12 else it }
				// Template arguments in order: day name, day of month, month name, year, hour,
				// zero-padded minute (7 becomes "07"), a.m./p.m.
				String.format(itemView.context.getString(dateTmpl),
						dayOfWeek,
						cal.get(Calendar.DAY_OF_MONTH),
						months[cal.get(Calendar.MONTH)],
						cal.get(Calendar.YEAR),
						hour,
						String.format("%02d", cal.get(Calendar.MINUTE)),
						amPm)
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return null
	}

	fun date(article: ArticleModel) {
		// Both date views start hidden, so a row without a first publish date shows neither.
		dateView.visibility = View.GONE
		dateUpdatedView.visibility = View.GONE
		val useEnglish = ArticleHelper().isEnglish(article)
		if(article.firstPublishDate == null) return
		val firstDate = article.parseDate(article.firstPublishDate)
		readableDate(useEnglish, firstDate)?.also{ text ->
			dateView.text = text
			dateView.visibility = View.VISIBLE
		}

		val displayDate = article.parseDate(article.displayDate)
		readableDate(useEnglish, displayDate)?.also {date ->
			if((displayDate?.timeInMillis ?: 0) - (firstDate?.timeInMillis ?: 0) > 60 * 1000) {  //Date has been updated
				dateUpdatedView.text = "${itemView.context.getString(if(useEnglish) R.string.news_date_updated_prefix_en else R.string.news_date_updated_prefix)} ${date}"
				dateUpdatedView.visibility = View.VISIBLE
			}
		}
	}

	fun caption(text: String?, credit: String?) {
		val sb = SpannableStringBuilder()
		// The credit is appended only when there is caption text, so a credit alone leaves the
		// caption hidden.
		text?.also {
			sb.append(it)
			if(credit?.isNotEmpty() == true) {
				sb.append(" ($credit)")
			}
		}
		if(sb.isNotEmpty()) {
			captionView.setText(sb, TextView.BufferType.SPANNABLE)
			captionView.visibility = View.VISIBLE
		} else {
			captionView.visibility = View.GONE
		}
	}

	fun handleVideo(videoId: Int, captionTxt: String?) {
		image.visibility = View.GONE
		video.visibility = View.VISIBLE
		video.tag = videoId
		// The video id is stored in the view's tag.
		video.loadVideo(videoId, false)
		caption(captionTxt, null)
		mainAssetContainer.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
	}

	fun handleImage(article: ArticleModel, asset: ArticleImageAssetModel) {
		// Posted so the source URL is picked after layout, when image.width has its measured
		// value.
		image.post {
			image.setImageURI(asset.srcForWidth(image.width))
		}
		image.visibility = View.VISIBLE
		// Tapping opens PhotoZoom with the headline, the default image URL and the caption.
		image.setOnClickListener {
			it.context.startActivity(Intent(it.context, PhotoZoom::class.java).also{
				it.putExtra("extra_title", article.headline)
				it.putExtra("extra_url", asset.defaultImg)
				it.putExtra("extra_caption", asset.caption)
			})
		}
		caption(asset.caption, asset.credit)
	}

	fun bind(article: ArticleModel) {
		// Skips all work when the row's tag already holds this article's id, so binding the same
		// article again leaves the views as they are.
		if(article.id === itemView.tag) {
			return
		}

		itemView.tag = article.id
		title.text = article.headline?.trim() ?: ""
		intro.text = article.subheadline?.trim() ?: ""
		date(article)
		// The article must also be a TeaserModel at runtime, or this cast throws.
		ArticleHelper().setSubcat(article as TeaserModel, subcat, true)

		article.video()?.also { video ->
			handleVideo(video.player.videoId, video.caption)
			html.visibility = View.GONE
		} ?: run {
			this@HeaderVH.video.visibility = View.GONE;

			//Try to detect an HTML block
			article.html()?.also { htmlAsset ->
				val json = Gson().toJson(htmlAsset)
				html.update(json)
				html.visibility = View.VISIBLE
				image.visibility = View.GONE
				captionView.visibility = View.GONE
				mainAssetContainer.layoutParams?.also {
					it.height = ViewGroup.LayoutParams.WRAP_CONTENT
				}
			} ?: run {
				//Fallback if no video and no HTML block. Try to load image
				article.image()?.also { img ->
					html.visibility = View.GONE
					handleImage(article, img)
				} ?: run {
					html.visibility = View.GONE
					// No asset at all: the image stays visible but is cleared, so the previous
					// row's picture does not remain.
					image.visibility = View.VISIBLE
					image.setImageURI(null as String?)
					captionView.visibility = View.GONE
				}
			}
		}
	}
}
