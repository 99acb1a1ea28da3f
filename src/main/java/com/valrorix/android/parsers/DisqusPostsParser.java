/*
 * Turns a Disqus list response into a DisqusPostItems collection. It stores the top-level code,
 * then hands each post under response to DisqusPostItemParser. The response may be an array of
 * posts or a single value, and the single case is detected by the JSONArray constructor failing.
 * Errors are logged rather than thrown, so callers get a collection back, possibly empty or only
 * partly filled.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.DisqusPost;
import com.valrorix.android.businessentities.DisqusPostItems;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisqusPostsParser extends AbstractParser<DisqusPostItems> {

    public DisqusPostItems parse(String jsonString) throws JSONException {

        //initialize collection;
        DisqusPostItems disqusPostItems = new DisqusPostItems();

        try{
            JSONObject jsonObject = new JSONObject(jsonString);

            if (jsonObject != null && jsonObject.length() > 0) {

                if (jsonObject.has("code")) {
                    //get response code
                    disqusPostItems.setResponseCode(jsonObject.getString("code"));
                }

                if (jsonObject.has("response")) {
                    JSONArray jsonPostItemObj = null;
                    try {
                        // On a non-array response the raw text is kept with setResponseString and
                        // also parsed as one post. If that text is a plain message rather than an
                        // object, the item parser swallows its own failure and an empty post is
                        // still added.
                        jsonPostItemObj = new JSONArray(jsonObject.getString("response"));
                    } catch (JSONException e) {
                        disqusPostItems.setResponseString(jsonObject.getString("response"));

                        //Disqus Item Parser
                        DisqusPostItemParser parser = new DisqusPostItemParser();

                        //call disqus item parser
                        DisqusPost disqusPostItem = parser.parse(jsonObject.getString("response"));

                        //add post item
                        disqusPostItems.add(disqusPostItem);

                        e.printStackTrace();
                    }

                    if (jsonPostItemObj != null) {
                        //populate disqus items
                        String json;

                        //Disqus Item Parser
                        DisqusPostItemParser parser = new DisqusPostItemParser();

                        // The item parser does not throw on bad JSON, so a malformed element adds
                        // an empty post instead of stopping the loop; e.g. a two-element array
                        // with one broken element still yields two posts.
                        for (int i = 0; i < jsonPostItemObj.length(); i++) {
                            // get item at the current index
                            json = jsonPostItemObj.getString(i);

                            //call disqus item parser
                            DisqusPost disqusPostItem = parser.parse(json);

                            //add post item
                            disqusPostItems.add(disqusPostItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //return models
        return disqusPostItems;

    }
}
