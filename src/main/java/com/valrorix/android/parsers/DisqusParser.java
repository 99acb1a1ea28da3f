/*
 * Pulls the id out of the object under "message" and returns it as a String, or null when the
 * input is an empty object or has no message key. A message that is not an object, or that lacks
 * id, ends in a JSONException.
 */
package com.valrorix.android.parsers;

import org.json.JSONException;
import org.json.JSONObject;

public class DisqusParser {

    public static String jsonParser(String jsonString) throws JSONException {
        String disqusId = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            if(jsonObject != null && jsonObject.length() > 0) {
                if (jsonObject.has("message")) {
                    disqusId = jsonObject.getJSONObject("message").getString("id");
                }
            }
        } catch (Exception e) {
            throw new JSONException(e.getLocalizedMessage());
        }

        if (disqusId != null)
            return disqusId;
        else
            return null;
    }
}
