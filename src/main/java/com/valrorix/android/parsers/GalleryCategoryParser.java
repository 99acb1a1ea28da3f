package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.GalleryCategoryItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * parser para galery category item
 */

public class GalleryCategoryParser extends AbstractParser<GalleryCategoryItem> {


    /**
     * Maps id and category onto the item; missing keys leave fields unset, and input that is not
     * an object throws JSONException.
     */
    public GalleryCategoryItem parse(String jsonString) throws JSONException {
        try {
            //parse gallerycategory item
            GalleryCategoryItem galleryCategoryItem = new GalleryCategoryItem();

            //create json object with the rawJson
            JSONObject jo = new JSONObject(jsonString);
            if (jo.has("id")) {
                //set category id
                galleryCategoryItem.setCategoryId(jo.getString("id"));
            }

            if (jo.has("category")) {
                //set category name
                galleryCategoryItem.setCategoryName(jo.getString("category"));
            }

            return galleryCategoryItem;


        } catch (Exception e) {
            throw new JSONException(e.getLocalizedMessage());
        }
    }

}
