/*
 * Builds one DisqusPost from a single post object. It copies the top-level parent, dislikes,
 * likes, message, createdAt, id and thread, plus the author's name, url and email and the avatar
 * permalink nested under author.avatar. It uses the twitter4j copy of the JSON classes rather than
 * org.json and catches only that library's JSONException, so a parse failure is logged instead of
 * thrown. DisqusPostsParser relies on it both for each element of an array response and for a
 * single-object response.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.DisqusPost;

import org.json.JSONException;

import twitter4j.internal.org.json.JSONObject;

public class DisqusPostItemParser extends AbstractParser<DisqusPost> {

    public DisqusPost parse(String jsonString) throws JSONException {
        // The post exists before any parsing, so the method returns a DisqusPost even for text
        // that is not JSON at all; in that case no setter is called.
        DisqusPost disqusPost = new DisqusPost();

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            if(jsonObject != null && jsonObject.length() > 0) {
                if (jsonObject.has("parent")) {
                    //get parent
                    disqusPost.setParent(jsonObject.getString("parent"));
                }

                // Author and avatar are read as text and parsed again as objects. If either is not
                // object text, the constructor throws and every later key is skipped:
                // {"author":"x","id":"7"} fails at author and returns a post with no id, even
                // though id was present.
                if (jsonObject.has("author")) {
                    //get author
                    JSONObject jsonAuthorDescription = new JSONObject(jsonObject.getString("author"));

                    //set author values
                    if (jsonAuthorDescription != null && jsonAuthorDescription.length() > 0) {
                        if (jsonAuthorDescription.has("name")) {
                            //author name
                            disqusPost.setAuthorName(jsonAuthorDescription.getString("name"));
                        }
                        if (jsonAuthorDescription.has("url")) {
                            //author url
                            disqusPost.setAuthorUrl(jsonAuthorDescription.getString("url"));
                        }
                        if (jsonAuthorDescription.has("avatar")) {

                            //get avatar
                            JSONObject jsonAvatarObject = new JSONObject(jsonAuthorDescription.getString("avatar"));

                            //parse avatar
                            if (jsonAvatarObject != null && jsonAvatarObject.length() > 0) {
                                if (jsonAvatarObject.has("permalink")) {
                                    //set author avatar
                                    disqusPost.setAvatarImageUrl(jsonAvatarObject.getString("permalink"));
                                }
                            }
                        }
                        if (jsonAuthorDescription.has("email")) {
                            //author email
                            disqusPost.setAuthorEmail(jsonAuthorDescription.getString("email"));
                        }
                    }
                }

                if (jsonObject.has("dislikes")) {
                    //set dislikes
                    disqusPost.setDislike(jsonObject.getString("dislikes"));
                }

                if (jsonObject.has("likes")) {
                    //set likes
                    disqusPost.setLike(jsonObject.getString("likes"));
                }

                if (jsonObject.has("message")) {
                    //set message
                    disqusPost.setMessage(jsonObject.getString("message"));
                }

                if (jsonObject.has("createdAt")) {
                    //set date
                    disqusPost.setDate(jsonObject.getString("createdAt"));
                }

                if (jsonObject.has("id")) {
                    //set post id
                    disqusPost.setPostID(jsonObject.getString("id"));
                }

                if (jsonObject.has("thread")) {
                    //set thread
                    disqusPost.setThread(jsonObject.getString("thread"));
                }
            }
        } catch (twitter4j.internal.org.json.JSONException e) {
            // Only the twitter4j exception type is caught here; other runtime exceptions still
            // propagate to the caller.
            e.printStackTrace();
        }

        return disqusPost;
    }

}
