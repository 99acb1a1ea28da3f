package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.GalleryItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * parser para galery item
 */

public class GalleryItemParser extends AbstractParser<GalleryItem> {


    /**
     * Never returns null; missing keys leave fields unset and any parse failure is rethrown as
     * JSONException.
     */
    public GalleryItem parse(String jsonString) throws JSONException {
        try {
            //parse galleryItem
            GalleryItem galleryItem = new GalleryItem();

            //create json object with the rawJson
            JSONObject jo = new JSONObject(jsonString);

            //check if single elements have values
            if (jo.has("id")) {
                //set galleryitem id
                galleryItem.setGalleryItemId(jo.getString("id"));
            }

            if (jo.has("category")) {
                //Add category name
                galleryItem.setCategoryName(jo.getString("category"));

            }
            if (jo.has("title")) {
                //Add title
                galleryItem.setItemTitle(jo.getString("title"));
            }

            if (jo.has("description")) {
                galleryItem.setDescription(jo.getString("description"));
            }

            if (jo.has("author")) {
                //set author
                galleryItem.setAuthor(jo.getString("author"));
            }

            if (jo.has("pub_date")) {
                //set pub date
                galleryItem.setPubDate(jo.getString("pub_date"));
            }

            // The top-level url fills the big thumb first; a big_thumb.url read later replaces it.
            if (jo.has("url")) {
                //set big thumb
                galleryItem.setBigThumbUrl(jo.getString("url"));
            }

            if (jo.has("mod_date")) {
                //set mod date
                galleryItem.setModDate(jo.getString("mod_date"));
            }

            if (jo.has("category_id")) {
                //set category id
                galleryItem.setCategoryId(jo.getString("category_id"));
            }

            if (jo.has("views")) {
                //set viewCount
                galleryItem.setViews(jo.getString("views"));
            }

            // Nested thumbs are read as text and re-parsed, so each must be an object or a string
            // holding one, or the whole item fails.
            if (jo.has("small_thumb")) {
                //create new JSONObject from the existing one
                JSONObject newObject = new JSONObject(jo.getString("small_thumb"));

                if (newObject.has("url")) {
                    //set small thumb
                    galleryItem.setSmallThumbUrl(newObject.getString("url"));
                }

                if (newObject.has("caption")) {
                    //set caption
                    galleryItem.setSmallThumbCaption(newObject.getString("caption"));
                }
            }

            if (jo.has("big_thumb")) {
                //create new JSONObject from the existing one
                JSONObject newObject = new JSONObject(jo.getString("big_thumb"));

                // This overwrites any value set from the top-level url key.
                if (newObject.has("url")) {
                    //set big thumb
                    galleryItem.setBigThumbUrl(newObject.getString("url"));
                }

                if (newObject.has("caption")) {
                    //set caption
                    galleryItem.setBigThumbCaption(newObject.getString("caption"));
                }
            }

            return galleryItem;

        } catch (Exception e) {
            throw new JSONException(e.getLocalizedMessage());
        }
    }

}
