/*
 * Extracts only the top-level code from a Disqus reply into a new DisqusThreadItem. It returns
 * null when the input parses to an empty object and rethrows any failure as a JSONException that
 * keeps just the message.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.DisqusThreadItem;

import org.json.JSONException;
import org.json.JSONObject;

public class DisqusResponseCodeParser extends AbstractParser<DisqusThreadItem> {

    public DisqusThreadItem parse(String jsonString) throws JSONException {
        DisqusThreadItem disqusCreateThreadItem = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            // For example, {"code":"0","response":{}} gives an item with code "0"; anything under
            // response is ignored.
            if (jsonObject != null && jsonObject.length() > 0) {
                //initialize result
                disqusCreateThreadItem = new DisqusThreadItem();

                //parse results
                if (jsonObject.has("code")) {
                    //get response code
                    disqusCreateThreadItem.setCode(jsonObject.getString("code"));
                }
            }
        } catch (Exception e) {
            throw new JSONException(e.getLocalizedMessage());
        }

        return disqusCreateThreadItem;
    }
}
