/*
 * Builds ad unit paths of the form "/id/domain/section/subsection" from string resources. The
 * section list, id and domain are read from resources on first use and then kept in static fields.
 * A section not in the list is replaced by the fallback section, so for example an unknown section
 * "x" with subsection "home" gives "/id/domain/fallback/home".
 */
package com.valrorix.androidapplication.helpers;

import android.content.Context;

import com.valrorix.androidapplication.R;

import java.util.Arrays;
import java.util.List;

/**
 * Helper to generate DFP units dynamically
 *
 * Whenever possible use this instead of using hardcoded or remotely getting units
 */

public class AdUnitHelper {

    /**
     * Each field is filled only while it is null, so later resource changes are not picked up by
     * this process.
     */
    private static List<String> sections;
    private static String id;
    private static String domain;

    public static String id(Context context, String section, String subsection) {
        if (sections == null) refreshSections(context);
        if (id == null) refreshId(context);
        if (domain == null) refreshDomain(context);
        if (!sections.contains(section)) section = context.getString(R.string.key_dfp_unit_sections_fallback);
        // A null subsection is formatted as the text "null".
        return String.format("/%s/%s/%s/%s", id, domain, section, subsection);
    }

    private static void refreshSections(Context context) {
        sections = Arrays.asList(
                context.getResources()
                        .getStringArray(R.array.key_dfp_unit_sections)
        );
    }

    private static void refreshId(Context context) {
        id = context.getString(R.string.key_dfp_unit_id);
    }

    private static void refreshDomain(Context context) {
        domain = context.getString(R.string.key_dfp_unit_domain);
    }

}
