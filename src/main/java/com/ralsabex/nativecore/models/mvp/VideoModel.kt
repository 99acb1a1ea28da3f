/*
 * Represents one video record and derives display and routing values from it, mostly from
 * categories[0], so the order of the category list decides the section. Section paths come from a
 * remote-config JSON map keyed by category slug and fall back to the root category's slug. siteUrl
 * joins that path with a slugified title and the id. fromLive writes timestamps in the DF layout,
 * and parsePublishedDate reads published_date in that same layout.
 */
package com.ralsabex.nativecore.models.mvp

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

open class VideoModel(
        @JvmField val active: Boolean,
        @JvmField val created_at: String,
        @JvmField val external_id: Long,
        @JvmField val id: Int,
        @JvmField val length: Int,
        @JvmField val link_text: String,
        @JvmField val link_url: String,
        @JvmField val long_description: String,
        @JvmField val s3_still_url: String,
        @JvmField val still_url: String,
        @JvmField val s3_thumbnail_url: String,
        @JvmField val thumbnail_url: String,
        @JvmField val short_description: String,
        @JvmField val source_creation_date: String,
        @JvmField val start_date: String,
        @JvmField val published_date: String,
        @JvmField val status: String,
        @JvmField val title: String,
        @JvmField val video_url: String,
        @JvmField val embed_url: String,
        @JvmField val embed_code: String,
        @JvmField val ad_sponsor: String,
        @JvmField val categories: List<MvpCategoryModel>,
        @JvmField var dimensions: String?,
        @JvmField var source: MvpSourceModel?
    ) {

    /**
     * This field is not a constructor parameter, and fromLive sets it after building the record.
     * When it is true, sectionLabel returns "En Vivo" whatever the categories are.
     */
    @JvmField
    var is_live: Boolean = false

    fun getVideoDimensions() : String {
        return when {
            dimensions != null -> {
                if (dimensions!!.isEmpty()) "16:9" else dimensions!!
            }
            else -> "16:9"
        }
    }

    fun hasCategories() = categories.isNotEmpty()

    /**
     * True when the first category's parent is root 243, which MvpCategoryModel lists as "Shows".
     */
    fun isShow() : Boolean {
        return hasCategories() && categories[0].parent_id == 243
    }

    /**
     * For example, the mapped value "/deportes/futbol" splits into "", "deportes" and "futbol",
     * which yields "/deportes". A value with no slash, such as "abc", has no index 1, so the
     * lookup throws and the value is returned as it is. A slug with no mapping falls back to its
     * root's slug.
     */
    fun arcSectionId() : String {
        if (hasCategories()) {
            val shows = FirebaseRemoteConfig.getInstance().getString("mvp_shows_to_arc_id")
            val type = object : TypeToken<HashMap<String, String>>(){}.type
            val arcIds: HashMap<String, String> = Gson().fromJson(shows, type)
            val arcId = arcIds[categories[0].vanity_url]
            if (arcId != null) {
                // Falls back to the raw mapped value when it has no second path segment
                return try {
                    "/" + arcId.split("/")[1]
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    arcId
                }
            }
            return "/" + categories[0].parent().vanity_url
        }

        return "/noticias"
    }

    /**
     * This method and parentVanityUrl read categories[0] directly, so both throw
     * IndexOutOfBoundsException when the list is empty.
     */
    fun vanityUrl() : String {
        return "/videos/${categories[0].vanity_url}"
    }

    fun parentVanityUrl() : String {
        return "/videos/${categories[0].parent().vanity_url}"
    }

    fun sectionLabel() : String {
        return when {
            is_live -> "En Vivo"
            // Skips the ids 529 and 502 and reports the root name of the first category left. For
            // example, 529 followed by a category with parent_id 79 gives "Deportes". If every
            // category is skipped, the label is "Noticias".
            categories.isNotEmpty() -> categories.firstOrNull { it.id != 529 && it.id != 502 }?.parent()?.name ?: "Noticias"
            else -> "Noticias"
        }
    }

    fun siteUrl(websiteUrl: String) : String {
        var title = ""
        try {
            // For example, "Café: Año Nuevo" becomes "cafe: ano nuevo", then "cafe- ano nuevo",
            // then "cafe--ano-nuevo" once spaces turn into hyphens, and collapsing the runs gives
            // "cafe-ano-nuevo".
            title = this.title
                    .trim()
                    .lowercase(Locale.getDefault())
                    .replace("[àáâä]".toRegex(), "a")
                    .replace("[èéêë]".toRegex(), "e")
                    .replace("[ìíîï]".toRegex(), "i")
                    .replace("[ñ]".toRegex(), "n")
                    .replace("[òóôö]".toRegex(), "o")
                    .replace("[ùúûü]".toRegex(), "u")
                    .replace("[ç]".toRegex(), "c")
                    .replace("[·/_,:;]".toRegex(), "-")
                    .replace("[^a-z0-9 -]".toRegex(), "")
                    .replace(" ", "-")
                    .replace("-+".toRegex(), "-")

            val sectionId = arcSectionId()
            var vanity = ""
            if (hasCategories()) {
                vanity = "/" + categories[0].vanity_url
            }
            // Avoids repeating the slug. "/deportes" and "/futbol" give "/deportes/futbol", while
            // "/futbol" and "/futbol" stay "/futbol".
            val section = if (sectionId != vanity) {
                sectionId + vanity
            } else {
                sectionId
            }

            // Checks the category's own id, not its parent_id, so only the Shows root itself gives
            // "shows". Its children still get "videos".
            val type = if (hasCategories() && categories[0].id == 243) {
                "shows"
            } else {
                "videos"
            }
            return "$websiteUrl$section/$type/$title-$id"
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ""
    }

    /**
     * No time zone is set, so the quoted 'Z' is matched as plain text and the time is read in the
     * device's default zone. Four hours are then subtracted, so a parsed 10:00 becomes 06:00. A
     * text that does not match DF throws ParseException.
     */
    @Throws(ParseException::class)
    fun parsePublishedDate(): Calendar {
        val sdf = SimpleDateFormat(DF)
        val date = sdf.parse(published_date)
        val c: Calendar = Calendar.getInstance()
        c.timeInMillis = date.time

        c.add(Calendar.HOUR, -4)
        return c
    }

    companion object {
        const val DF: String = "yyyy-MM-dd'T'HH:mm:ss'Z'"

        @JvmStatic
        fun fromLive(live: LiveModel): VideoModel {
            // Stamps the current local time in the DF layout and uses it as both start_date and
            // published_date. The single synthetic category has parent_id 0, so its parent()
            // resolves to "Noticias".
            val now: Calendar = Calendar.getInstance()
            val dt = String.format(
                    "%d-%02d-%02dT%02d:%02d:%02dZ",
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH) + 1,
                    now.get(Calendar.DAY_OF_MONTH),
                    now.get(Calendar.HOUR_OF_DAY),
                    now.get(Calendar.MINUTE),
                    now.get(Calendar.SECOND)
            )

            return VideoModel(
                    true,
                    live.start_date,
                    0L,
                    live.id,
                    0,
                    "",
                    "",
                    live.description,
                    "",
                    live.event_thumbnail_url,
                    "",
                    live.event_thumbnail_url,
                    live.description,
                    "",
                    dt,
                    dt,
                    "",
                    live.name,
                    "",
                    "",
                    live.live_channel.embed_code,
                    "",
                    arrayListOf(MvpCategoryModel(
                            0,
                            "En vivo",
                            0,
                            0,
                            "live_events")),
                    null,
                    null)
                .apply {
                    is_live = true
                }
        }
    }


}
