/*
 * Holds brand studio settings and decides how the disclaimer text is built and which sections show
 * it.
 */
package com.valrorix.androidapplication.model

class BrandStudioConf(val title: String, val disclaimer: String, val disclaimerEntrypoint: String, val disclaimerBlacklist: List<String>, val logo: String) {
    /**
     * The disclaimer is a format string, and the replacements fill its placeholders in order.
     */
    fun renderDisclaimer(replacements: Array<String>): String {
        return disclaimer.format(*replacements)
    }

    fun shouldShowDisclaimer(sectionId: String): Boolean {
        return (!disclaimerBlacklist.contains(sectionId))
    }
}
