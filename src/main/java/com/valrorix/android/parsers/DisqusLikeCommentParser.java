/*
 * Reads a Disqus-style reply after a like action into a DisqusThreadItem. It takes the top-level
 * code, then the post nested under response.post, and copies that post's likes and thread. Each
 * nested object is fetched with getString and parsed again as its own JSON. Input that parses to
 * an empty object gives null, and most failures surface as a JSONException carrying only the
 * message.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.DisqusThreadItem;

import org.json.JSONException;
import org.json.JSONObject;

public class DisqusLikeCommentParser extends AbstractParser<DisqusThreadItem> {

    public DisqusThreadItem parse(String jsonString) throws JSONException {
        DisqusThreadItem disqusLikeResultType = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            if (jsonObject != null && jsonObject.length() > 0) {
                //initialize result
                disqusLikeResultType = new DisqusThreadItem();

                //parse results
                if (jsonObject.has("code")) {
                    //get response code
                    disqusLikeResultType.setCode(jsonObject.getString("code"));
                }

                // A response that is not valid object text is only logged here, which leaves
                // jsonResponseObj null, so the item is returned with just the code set.
                if (jsonObject.has("response")) {
                    JSONObject jsonResponseObj = null;
                    try {
                        jsonResponseObj = new JSONObject(jsonObject.getString("response"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (jsonResponseObj != null && jsonResponseObj.length() > 0) {
                        if (jsonResponseObj.has("post")) {
                            JSONObject jsonPostObj = null;
                            // Unlike the response step, a post that fails to parse is not caught
                            // locally; it reaches the outer handler and the whole call throws.
                            jsonPostObj = new JSONObject(jsonResponseObj.getString("post"));

                            if (jsonPostObj != null && jsonPostObj.length() > 0) {
                                if (jsonPostObj.has("likes")) {
                                    //get likes
                                    disqusLikeResultType.setLikes(jsonPostObj.getString("likes"));
                                }

                                if (jsonPostObj.has("thread")) {
                                    //get thread id
                                    disqusLikeResultType.setThreadId(jsonPostObj.getString("thread"));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Every exception, runtime ones included, is rethrown as a JSONException built from
            // the localized message alone, so the original cause is not attached.
            throw new JSONException(e.getLocalizedMessage());
        }

        return disqusLikeResultType;
    }
}
