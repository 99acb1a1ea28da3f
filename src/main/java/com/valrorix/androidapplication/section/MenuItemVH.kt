/*
 * Binds a menu entry's text and gives it a colour, using gold for the subscribers entry. On tap it
 * tries the link as a deep link first, navigating inside the app when it resolves. Otherwise it
 * opens http(s) links through App.openUrl.
 */
package com.valrorix.androidapplication.section

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.DeepLink
import com.valrorix.androidapplication.Main
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.model.MenuModel
import com.ralsabex.nativecore.Analytics

class MenuItemVH(v: View): RecyclerView.ViewHolder(v) {
    val title: TextView = v.findViewById(R.id.title)
    /**
     * Both colours are resolved once per holder and reused on every bind.
     */
    val gold = ContextCompat.getColor(v.context, R.color.premium_heading)
    val primary = ContextCompat.getColor(v.context, R.color.primary)

    fun bind(item: MenuModel.Item) {
        // The match ignores case, so any casing of the text gets the gold colour.
        if ("para suscriptores".equals(item.text, ignoreCase = true)) {
            title.setTextColor(gold)
        } else {
            title.setTextColor(primary)
        }

        title.text = item.text
        itemView.setOnClickListener {view ->
            val link = Uri.parse(item.link)
            DeepLink.resolve(view.context, link)?.let { intent ->
                Analytics.event(view.context, "Sections", "Selection", item.text)
                // Falls back to startActivity when the left-hand expression yields null, for
                // example when fromContext finds no Main.
                Main.fromContext(view.context)?.goToIntent(intent)
                    ?: view.context.startActivity(intent)
                // Returning here keeps a resolved deep link from also being opened as a URL.
                return@setOnClickListener
            }

            // The "http" prefix also matches https links; any other unresolved link does nothing.
            if (item.link.startsWith("http")) {
                App.openUrl(view.context, item.link)
            }
        }
    }
}
