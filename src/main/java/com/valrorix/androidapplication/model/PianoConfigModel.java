/*
 * Holds per-platform term settings keyed by platform name, and getTermsAsMap extracts the Android
 * store-to-term pair for the US or PR region.
 */
package com.valrorix.androidapplication.model;

import java.util.HashMap;

public class PianoConfigModel extends ServiceModel {

    public static final int US = 0;
    public static final int PR = 1;

    public static class PianoTerm {
        public String store;
        public String term;
    }

    public static class PianoTermContainer {
        public String platform;
        public String store;
        public boolean isActive;
        public PianoTerm pr;
        public PianoTerm us;
    }

    public HashMap<String,PianoTermContainer> terms;

    /**
     * Returns at most one entry; an unknown tld, a missing android container or a missing regional
     * term gives an empty map, while a null terms map throws.
     */
    public HashMap<String,String> getTermsAsMap(int tld) {
        HashMap<String,String> ret = new HashMap<>();
        PianoTermContainer container = terms.get("android");
        if(container == null) return ret;
        if (tld == US) {
            if (container.us == null) return ret;
            ret.put(container.us.store, container.us.term);
        }
        else if (tld == PR) {
            if (container.pr == null) return ret;
            ret.put(container.pr.store, container.pr.term);
        }

        return ret;
    }
}
