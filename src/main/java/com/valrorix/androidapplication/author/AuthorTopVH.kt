/*
 * Binds an author's header row in a RecyclerView: the avatar, the long biography, an optional
 * role, and two containers of social entries that are rebuilt on each bind. bind() clears both
 * containers and then calls email, social and podcasts in that order, so the email entry comes
 * before the others in whichever container it lands in. Each entry is inflated either by
 * socialViewIconOnly (an icon-only item in the horizontal row) or by socialView (an icon plus
 * label in the vertical list), and both use setSocialIcon and setSocialLink. boundAuthor holds the
 * last bound id, so binding the same author again does nothing.
 */
package com.valrorix.androidapplication.author

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.R
import com.facebook.drawee.view.SimpleDraweeView
import com.ralsabex.nativecore.Typefaces
import com.ralsabex.nativecore.models.arc.ArticleImageAssetModel
import com.ralsabex.nativecore.models.arc.AuthorModel

class AuthorTopVH(v: View) : RecyclerView.ViewHolder(v) {

    /**
     * Sites outside this list never get a view, because both view builders return null for them.
     */
    val supportedSocialLinks = listOf("facebook", "twitter", "podcast", "email")
    /**
     * Id of the author last passed to bind; bind compares against it to skip rebinding the same
     * author.
     */
    var boundAuthor = ""

    val image: SimpleDraweeView = itemView.findViewById(R.id.image)
    val text: TextView = itemView.findViewById(R.id.text)
    val role: TextView = itemView.findViewById(R.id.role)

    init {
        text.typeface = Typefaces.get(itemView.context, "PT_Serif-Web-Regular.ttf")
        role.typeface = Typefaces.get(itemView.context, "FrankRuhlLibre-Bold.ttf")
    }

    /**
     * Both containers are non-null asserted, so the item layout must contain both of them or the
     * holder fails when it is constructed.
     */
    val socialContainerVertical =
        itemView.findViewById<ViewGroup>(R.id.social_container_vertical)!!
    val socialContainerHorizontal =
        itemView.findViewById<ViewGroup>(R.id.social_container_horizontal)!!

    /**
     * Gives the prefix that setSocialLink puts before the id; a null result means the site gets no
     * click action.
     */
    private fun linkHost(type: String) = when (type) {
        "podcast" -> ""
        "twitter" -> "https://twitter.com/"
        "facebook" -> ""
        "email" -> ""
        else -> null
    }

    private fun setSocialLink(view: View, socialSite: String, socialId: String?) {
        // For a null prefix, the run branch removes the click listener instead of setting one.
        linkHost(socialSite)?.also { url ->
            view.setOnClickListener {
                // The link is built at click time from the captured prefix and id.
                App.openUrl(view.context, "${url}${socialId}")
            }
        } ?: run {
            view.setOnClickListener(null)
        }
    }

    private fun setSocialIcon(view: ImageView, socialSite: String) {
        val resId = when (socialSite) {
            "podcast" -> R.drawable.tts_mic
            "twitter" -> R.drawable.author_tw
            "facebook" -> R.drawable.author_fb
            "email" -> R.drawable.outline_email_24
            else -> -1
        }
        // A site with no matching drawable is hidden rather than shown with a blank icon.
        if (resId > -1) {
            view.setImageResource(resId)
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    private fun socialViewIconOnly(socialSite: String, socialId: String?): View? {
        if (!supportedSocialLinks.contains(socialSite)) return null
        // Inflated with the container as its parent for layout params but not attached to it; the
        // caller adds the view.
        val view = LayoutInflater.from(itemView.context).inflate(
            R.layout.author_social_icon_only, socialContainerHorizontal, false
        )

        val icon = view.findViewById<ImageView>(R.id.image)
        setSocialIcon(icon, socialSite)
        setSocialLink(view, socialSite, socialId)
        return view
    }

    /**
     * socialId becomes the visible label and socialUrl the link target; for example, a podcast
     * passes its name and its url.
     */
    private fun socialView(socialSite: String, socialId: String?, socialUrl: String?): View? {
        if (!supportedSocialLinks.contains(socialSite)) return null
        val view = LayoutInflater.from(itemView.context).inflate(
            R.layout.author_social, socialContainerVertical, false
        )

        val icon = view.findViewById<ImageView>(R.id.image)
        val label = view.findViewById<TextView>(R.id.text)

        setSocialIcon(icon, socialSite)
        setSocialLink(view, socialSite, socialUrl)
        // With no label, the row shows only the icon.
        socialId?.also {
            label.visibility = View.VISIBLE
            label.text = it
        } ?: run {
            label.visibility = View.GONE
        }
        return view
    }

    private fun social(author: AuthorModel) {
        author.socialLinks?.forEach {
            // Email links are skipped here because email() builds the email entry from
            // author.email; links with no url are dropped too.
            if (it.site != "email" && !it.url.isNullOrEmpty()) {
                socialViewIconOnly(it.site, it.url)?.also { v -> socialContainerHorizontal.addView(v) }
            }
        }
    }
    private fun podcasts(author: AuthorModel) {
        author.podcasts?.forEach { pod ->
            socialView("podcast", pod.name, pod.url)?.also { socialContainerVertical.addView(it) }
        }
    }

    /**
     * Email goes to the horizontal icon row when the author has any non-email social link, and
     * otherwise to the vertical list with the address as its label.
     */
    private fun email(author: AuthorModel) {
        if (!author.email.isNullOrEmpty()) {
            // when other social icons are shown, the email joins them as an icon
            if ((author.socialLinks?.any { it.site != "email" }) == true) {
                // The mailto: scheme is put in front of the address here, so the click target
                // becomes mailto:address.
                socialViewIconOnly("email", "mailto:${author.email}")?.also {
                    socialContainerHorizontal.addView(it)
                }
            } else {
                socialView("email", author.email, "mailto:${author.email}")?.also {
                    socialContainerVertical.addView(it)
                }
            }
        }
    }

    fun bind(author: AuthorModel) {
        // A repeat bind with the same id leaves the views as they are, including the social
        // containers.
        if (boundAuthor == author.id) return
        boundAuthor = author.id

        // The avatar is cast to ArticleImageAssetModel; a null avatar gives a null URI.
        val avatar = (author.avatar as ArticleImageAssetModel?)?.srcForCurrentScreen(itemView.context)
        image.setImageURI(avatar)
        text.text = author.longBiography

        if (author.role.isNullOrEmpty()) {
            role.visibility = View.GONE
        } else {
            role.visibility = View.VISIBLE
            role.text = author.role
        }

        // Both containers are cleared before rebuilding, so entries from the previously bound
        // author do not pile up.
        socialContainerHorizontal.removeAllViews()
        socialContainerVertical.removeAllViews()
        email(author)
        social(author)
        podcasts(author)
    }
}
