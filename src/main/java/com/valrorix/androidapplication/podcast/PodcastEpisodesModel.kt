/*
 * Holds one podcast episode and makes it Parcelable, so it can pass between Android components.
 * podcastId() derives a show id from the permalink URL, and dateReadable() formats the publish
 * time as day plus month name. The Parcel constructor and writeToParcel must keep the same field
 * order. CREATOR rebuilds instances through that private constructor.
 */
package com.valrorix.androidapplication.podcast

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.valrorix.androidapplication.R

import java.util.Calendar

class PodcastEpisodesModel(
    var id              : String?,
    var title           : String?,
    var content         : String?,
    var logo            : String?,
    var podcast_name    : String?,
    var media_url       : String?,
    var player_url      : String?,
    var permalink_url   : String?,
    var publish_time    : Long,
    var status          : String?,
    var type            : String?
) : Parcelable {

    // the id is the last path segment on the main site, otherwise the first label of the host
    fun podcastId(): String? {
        permalink_url?.let {
            val uri = Uri.parse(permalink_url)
            var host = uri.host ?: ""
            // The host must match one of these strings exactly. For example, "valrorix.com"
            // without www takes the else branch and gives "valrorix".
            val id = if (host in arrayOf("www.valrorix.com","valrorix.")) {
                // For example, a path ending "/shows/abc" gives "abc". A URL with no path segment
                // gives null.
                uri.lastPathSegment
            } else {
                // For example, "show.example.org" gives "show". A missing host becomes "", which
                // gives "".
                host.split(".")[0]
            }
            // A null id falls through to the final return null.
            id?.let { return id }
        }
        return null
    }

    fun dateReadable(context: Context): String {
        try {
            val months = context.resources.getStringArray(R.array.months)
            val c = Calendar.getInstance()
            // publish_time is in seconds, so it is multiplied by 1000 for milliseconds. The
            // default time zone decides the day.
            c.setTimeInMillis(this.publish_time*1000)
            // Calendar.MONTH is zero-based: January is 0, so it picks months[0].
            return String.format(context.getString(R.string.podcast_date_tmpl), c.get(Calendar.DATE), months[c.get(Calendar.MONTH)])
        } catch(e: Exception) {
            e.printStackTrace()
        }
        // Any failure, such as a months array shorter than 12 or a bad template, is printed and
        // yields an empty string.
        return ""
    }

    /**
     * Reads back in the exact order writeToParcel writes: eight strings, the long, then two
     * strings. Changing one order without the other misaligns every field.
     */
    private constructor (input: Parcel): this(
        input.readString(),
        input.readString(),
        input.readString(),
        input.readString(),
        input.readString(),
        input.readString(),
        input.readString(),
        input.readString(),
        input.readLong(),
        input.readString(),
        input.readString()
    )

    override fun writeToParcel(output: Parcel, flags: Int) {
        output.writeString(id)
        output.writeString(title)
        output.writeString(content)
        output.writeString(logo)
        output.writeString(podcast_name)
        output.writeString(media_url)
        output.writeString(player_url)
        output.writeString(permalink_url)
        output.writeLong(publish_time)
        output.writeString(status)
        output.writeString(type)
    }

    override fun describeContents(): Int { return 0 }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PodcastEpisodesModel> =
            object : Parcelable.Creator<PodcastEpisodesModel> {
                override fun createFromParcel(input: Parcel): PodcastEpisodesModel {
                    return PodcastEpisodesModel(input)
                }
                override fun newArray(size: Int): Array<PodcastEpisodesModel?> {
                    // Returns an array of nulls of the requested size, to be filled by the Parcel
                    // reader.
                    return arrayOfNulls(size)
                }
            }
    }
}
