/*
 * Checked exception that startView throws when the helper's options cannot produce an ad view,
 * carrying one of the fixed messages below.
 */
package com.ralsabex.madsonehelper.library;

public class MadsAdHelperException extends Exception {

    /**
     * Each message names the step the caller missed; MSG_PLACEMENT covers a failed section lookup.
     */
    public static final String MSG_CONTEXT = "The helper call must start with MadsAdHelper.with(Context c)";
    public static final String MSG_TYPE = "Type must be setted by setType(String str) before the call of startView()";
    public static final String MSG_SECTION = "Placement id or section name must be setted by " +
            "setPlacementId(String str) or setSectionName(String str) before the call of startView()";
    public static final String MSG_PLACEMENT = "Could not determine placementId, please verify setted values and" +
            " configuration file";

    public MadsAdHelperException(String detailMessage) {
        super(detailMessage);
    }

}
