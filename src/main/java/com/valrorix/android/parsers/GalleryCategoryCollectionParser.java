/*
 * Parses a top-level JSON array into a GalleryCategoryCollection, handing each element's text to
 * GalleryCategoryParser, which reads id and category. An empty array gives null rather than an
 * empty collection. One bad element makes the whole call throw a JSONException with only the
 * message, so no partial collection is returned.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.GalleryCategoryCollection;
import com.valrorix.android.businessentities.GalleryCategoryItem;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * collecion de categorias de galerias
 */

public class GalleryCategoryCollectionParser extends AbstractParser<GalleryCategoryCollection> {


    public GalleryCategoryCollection parse(String jsonString) throws JSONException {
        GalleryCategoryCollection galleryCategoryCollection = null;

        try {
            JSONArray jArray = new JSONArray(jsonString);
            if (jArray != null && jArray.length() > 0) {
                //initialize collection
                galleryCategoryCollection = new GalleryCategoryCollection();

                //parse galleryCategory collection
                GalleryCategoryParser galleryCategoryParser = new GalleryCategoryParser();

                // Each element is read as text and parsed again by the item parser, so every
                // element must be an object; a bare number element such as 5 fails there and
                // aborts the loop.
                for (int i = 0; i < jArray.length(); i++) {
                    // get item at the current index
                    String json = jArray.getString(i);

                    //send json string to be parsed
                    GalleryCategoryItem item = galleryCategoryParser.parse(json);

                    //add item to collection
                    galleryCategoryCollection.add(item);
                }

            }

        } catch (Exception e) {
            throw new JSONException(e.getLocalizedMessage());
        }

        return galleryCategoryCollection;
    }
}
