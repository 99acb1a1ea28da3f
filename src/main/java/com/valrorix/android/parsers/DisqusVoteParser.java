/*
 * Reads a vote reply into a DisqusThreadItem, taking code from the top level and category, likes,
 * dislikes and id from the thread object nested at response.thread. Each nested level is fetched
 * as text and parsed again. A level that fails to parse is logged and left out rather than
 * aborting the call. The method returns null for an empty top-level object and rethrows other
 * failures as a JSONException with just the message.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.DisqusThreadItem;
import com.valrorix.android.interfaces.ValroRixType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Typed on ValroRixType while parse returns DisqusThreadItem, so callers using the Parser
 * interface see the wider type and must cast.
 */
public class DisqusVoteParser extends AbstractParser<ValroRixType> {

    /**
     * Trace: {"code":"0","response":{"thread":{"likes":"4","id":"9"}}} sets code "0", likes "4"
     * and thread id "9", and leaves category and dislikes unset.
     */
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
                        jsonResponseObj = new JSONObject(jsonObject.getString("response"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (jsonResponseObj != null && jsonResponseObj.length() > 0) {
                        if (jsonResponseObj.has("thread")) {
                            JSONObject jsonThreadItemObj = null;
                            try {
                                // This catch takes any exception type, so a thread value that is
                                // not object text yields an item with only the code, the same
                                // outcome as a bad response body above.
                                jsonThreadItemObj = new JSONObject(jsonResponseObj.getString("thread"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (jsonThreadItemObj != null && jsonThreadItemObj.length() > 0) {
                                if (jsonThreadItemObj.has("category")) {
                                    disqusThreadItem.setCategory(jsonThreadItemObj.getString("category"));
                                }

                                if (jsonThreadItemObj.has("dislikes")) {
                                    disqusThreadItem.setDislikes(jsonThreadItemObj.getString("dislikes"));
                                }

                                if (jsonThreadItemObj.has("likes")) {
                                    disqusThreadItem.setLikes(jsonThreadItemObj.getString("likes"));
                                }

                                if (jsonThreadItemObj.has("id")) {
                                    disqusThreadItem.setThreadId(jsonThreadItemObj.getString("id"));
                                }
                            }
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
