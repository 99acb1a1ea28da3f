// Stand-in for the Engage sign-in library (on no registry): a map of the sign-in's answer.
package com.jalnoza.android.engage.types;

import java.util.HashMap;

public class JRDictionary extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    public JRDictionary getAsDictionary(String key) {
        Object value = get(key);
        return value instanceof JRDictionary ? (JRDictionary) value : null;
    }

    public String getAsString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }
}
