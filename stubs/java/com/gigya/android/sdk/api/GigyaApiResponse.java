// Stand-in for the SAP Gigya Android SDK's com.gigya.android.sdk.api.GigyaApiResponse (not served by any registry):
// wraps the JSON answer of a stand-in API call.
package com.gigya.android.sdk.api;

import org.json.JSONObject;

public class GigyaApiResponse {
    private final JSONObject json;

    public GigyaApiResponse(JSONObject json) {
        this.json = json;
    }

    public int getErrorCode() {
        return json.optInt("errorCode", 0);
    }

    public String getErrorMessage() {
        return json.optString("errorMessage", null);
    }

    public String asJson() {
        return json.toString();
    }

    /** Returns the top-level field when it has the asked type, otherwise null. */
    public <V> V getField(String key, Class<V> clazz) {
        Object value = json.opt(key);
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }

}
