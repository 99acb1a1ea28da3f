/*
 * Binds one entry of a numbered link list: counter, title, optional image with caption,
 * description and a click action. WrapperModel pairs an item with its position, and bind(wrapper)
 * just forwards to bind(index, item). The image URL is chosen by the view's rendered width, so it
 * waits for layout when the width is still 0.
 */
package com.valrorix.androidapplication.news

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.R
import com.facebook.drawee.view.SimpleDraweeView
import com.ralsabex.nativecore.Typefaces
import com.ralsabex.nativecore.models.arc.LinkListItem

class LinkListItemVH(v: View) : RecyclerView.ViewHolder(v) {
	data class WrapperModel(
		val index: Int,
		val item: LinkListItem
	)

	val counter = v.findViewById<TextView>(R.id.counter).apply {
		typeface = Typefaces.get(v.context, "CraftGothic-Black.otf")
	}
	val title = v.findViewById<TextView>(R.id.title).apply {
		typeface = Typefaces.get(v.context, "CraftGothic-Regular.otf")
	}
	val image = v.findViewById<SimpleDraweeView>(R.id.image)
	val caption = v.findViewById<TextView>(R.id.caption).apply {
		typeface = Typefaces.get(v.context, "PT_Serif-Web-Italic.ttf")
	}
	val text = v.findViewById<TextView>(R.id.text).apply {
		typeface = Typefaces.get(v.context, "PT_Serif-Web-Regular.ttf")
	}

	fun bind(wrapper: WrapperModel){
		bind(wrapper.index, wrapper.item)
	}
	fun bind(index: Int, item: LinkListItem) {
		// The same item id already in the tag means this row is bound to it, so nothing is redone.
		if(item._id == itemView.tag as String?) {
			return
		}

		itemView.tag = item._id
		// The counter is one-based: index 0 shows "1".
		counter.text = (index + 1).toString()

		item.content?.also {
			title.text = it
			title.visibility = View.VISIBLE
		} ?: run {
			title.visibility = View.GONE
		}

		item.image?.also { itemImage ->
			image.visibility = View.VISIBLE
			if (image.width > 0) {
				val src = itemImage.responsiveImage?.srcForWidth(image.width)
				image.setImageURI(src)
			} else {
				// Waits for a layout with non-zero width, removes itself, and sets the image only
				// if the tag still holds this item's id, so a row recycled before layout doesn't
				// get a stale image.
				image.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
					override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
							oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
						if (v.width == 0) return
						v.removeOnLayoutChangeListener(this)
						if (itemView.tag == item._id) {
							val src = itemImage.responsiveImage?.srcForWidth(v.width)
							image.setImageURI(src)
						}
					}
				})
			}
			itemImage.caption?.also {
				caption.text = it
				caption.visibility = View.VISIBLE
			} ?: run {
				caption.visibility = View.GONE

			}
		} ?: run {
			image.visibility = View.GONE
			caption.visibility = View.GONE
		}

		item.description?.also {
			text.text = it.content
			text.visibility = View.VISIBLE
		} ?: run {
			text.visibility = View.GONE
		}

		// A null url gives a null listener, which clears any listener left on a recycled row.
		val listener = item.url?.let{
			View.OnClickListener { v ->
				App.openUrl(v.context, it)
			}
		}
		image.setOnClickListener(listener)
		title.setOnClickListener(listener)
	}
}
