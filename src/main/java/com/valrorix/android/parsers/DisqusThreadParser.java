/*
 * Reads a thread reply into a DisqusThreadItem. The code comes from the top level; category,
 * likes, dislikes and id come from the object under response, and id is stored as the thread id.
 * Null comes back for an empty top-level object, and failures other than a bad response body
 * become a JSONException holding only the message.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.DisqusThreadItem;

import org.json.JSONException;
import org.json.JSONObject;

public class DisqusThreadParser extends AbstractParser<DisqusThreadItem> {

    public DisqusThreadItem parse(String jsonString) throws JSONException {
        DisqusThreadItem disqusThreadItem = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            if (jsonObject != null && jsonObject.length() > 0) {
                //initialize result
                disqusThreadItem = new DisqusThreadItem();

                //parse results
                if (jsonObject.has("code")) {
                    //get response code
                    disqusThreadItem.setCode(jsonObject.getString("code"));
                }

                if (jsonObject.has("response")) {
                    JSONObject jsonResponseObj = null;
                    try {
                        // A response that is not object text, such as an error string, is logged
                        // and skipped, so the item carries only the code:
                        // {"code":"2","response":"Invalid argument"} yields code "2" and nothing
                        // else.
                        jsonResponseObj = new JSONObject(jsonObject.getString("response"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (jsonResponseObj != null && jsonResponseObj.length() > 0) {
                        if (jsonResponseObj.has("category")) {
                            disqusThreadItem.setCategory(jsonResponseObj.getString("category"));
                        }

                        if (jsonResponseObj.has("dislikes")) {
                            disqusThreadItem.setDislikes(jsonResponseObj.getString("dislikes"));
                        }

                        if (jsonResponseObj.has("likes")) {
                            disqusThreadItem.setLikes(jsonResponseObj.getString("likes"));
                        }

                        // Here the thread id is the response object's own id, whereas the
                        // like-comment parser reads it from the thread key inside a post.
                        if (jsonResponseObj.has("id")) {
                            disqusThreadItem.setThreadId(jsonResponseObj.getString("id"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new JSONException(e.getLocalizedMessage());
        }

        return disqusThreadItem;
    }
}
