/*
 * Fills a RecyclerView row with an item's main and secondary text and makes the row clickable.
 * Items with an app package open that app, else its store page, else the item link; others go
 * through App.openUrl. Each click logs an analytics event under the caller's category.
 */
package com.valrorix.androidapplication.section

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.model.MenuModel
import com.ralsabex.nativecore.Analytics
import com.ralsabex.nativecore.Typefaces

class MenuLinkVH(v: View) : RecyclerView.ViewHolder(v) {
    val txt1: TextView = v.findViewById(R.id.txt1)
    val txt2: TextView = v.findViewById(R.id.txt2)

    init {
        txt1.typeface = Typefaces.get(v.context,"CraftGothic-Regular.otf")
        txt2.typeface = Typefaces.get(v.context,"CraftGothic-Regular.otf")
    }

    fun bind(item: MenuModel.Item, analyticsCat: String){
        fun fireEventItem(v: View, item: MenuModel.Item) {
            Analytics.event(v.context,
                    analyticsCat,
                    item.link,
                    null)

        }
        txt1.text = item.text
        // A missing secondary text becomes empty, so a recycled row never keeps the previous
        // item's text.
        txt2.text = item.secondary ?: ""
        val appPackage = item.appPackage
        if (appPackage != null) {
            itemView.contentDescription = "${item.text}"
            itemView.setOnClickListener {
                val packageManager = it.context.packageManager
                // Open the installed app, else its store page, else the web link
                var intent = packageManager.getLaunchIntentForPackage(appPackage)
                if (intent == null) {
                    intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${appPackage}"))
                    // When no installed activity handles the store URI, the list is empty and the
                    // plain link is opened instead.
                    if (packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size < 1) {
                        intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.link))
                    }
                }
                fireEventItem(it, item)
                it.context.startActivity(intent)
            }
        } else {
            // Link rows add a suffix from resources to the spoken description; app rows use the
            // text alone.
            itemView.contentDescription = "${item.text} ${itemView.context.getString(R.string.sections_link_suffix)}"
            itemView.setOnClickListener {
                App.openUrl(it.context, item.link)
                fireEventItem(it, item)
            }
        }
        itemView.isFocusable = true
    }
}
