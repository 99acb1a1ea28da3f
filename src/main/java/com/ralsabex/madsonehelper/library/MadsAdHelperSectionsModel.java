/*
 * Gson target for the sections assets file; each field maps a section name to a placement ID, and
 * an absent field stays null.
 */
package com.ralsabex.madsonehelper.library;

import java.util.HashMap;

public class MadsAdHelperSectionsModel {

    /**
     * Field names must match the JSON keys Gson reads.
     */
    private HashMap<String, String> sectionsInline;
    private HashMap<String, String> sectionsOverlay;

    public HashMap<String, String> getSectionsInline() {
        return sectionsInline;
    }

    public void setSectionsInline(HashMap<String, String> sectionsInline) {
        this.sectionsInline = sectionsInline;
    }

    public HashMap<String, String> getSectionsOverlay() {
        return sectionsOverlay;
    }

    public void setSectionsOverlay(HashMap<String, String> sectionsOverlay) {
        this.sectionsOverlay = sectionsOverlay;
    }

}
