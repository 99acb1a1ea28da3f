/*
 * Holds teaser data for a content item and turns its displayDate string into a Calendar;
 * parseDisplayDate only forwards to parseDate, which tries two timestamp patterns in turn and
 * returns null if neither matches.
 */
package com.ralsabex.nativecore.models.arc

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

open class TeaserModel(
    @JvmField val id: String,
    @JvmField val contentType: String,
    @JvmField val headline: String,
    @JvmField val subheadline: String?,
    @JvmField val canonicalUrl: String,
    @JvmField val primarySection: SectionModel?,
    @JvmField val subsection: SectionModel?,
    @JvmField val displayDate: String,
    @JvmField val authors: List<AuthorModel>,
    @JvmField val responsiveImages: HashMap<String, ResponsiveImageModel>? = null,
    @JvmField val contentRestriction: String = "standard",
    @JvmField val embedCode: String? = null,
    @JvmField val mainImageUrl: String? = null,
    @JvmField val language: String? = "es",
    @JvmField val playerUrl: String? = null
) {

    // The input ends in a literal 'Z', so an explicit zero offset is appended to parse it as UTC.
    fun parseDate(dateString: String?): Calendar? {
        // Formatters are built on each call with the default locale and zone, so calls share no
        // formatter state.
        val format1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'Z")
        val format2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'Z")
        var date: Date? = null
        try {
            // A string without milliseconds fails this pattern and falls to the second; a null
            // input becomes the text null-0000, fails both and yields null.
            date = format1.parse("$dateString-0000")
        } catch (ignored: ParseException) {
            try {
                date = format2.parse("$dateString-0000")
            } catch (ignored: ParseException) {
            }
        }
        var calendar: Calendar? = null
        if (date != null) {
            // The Calendar carries the parsed instant but uses the device default time zone and
            // locale.
            calendar = Calendar.getInstance()
            calendar.timeInMillis = date.time
        }
        return calendar
    }

    fun parseDisplayDate(): Calendar? {
        return parseDate(displayDate)
    }
}
