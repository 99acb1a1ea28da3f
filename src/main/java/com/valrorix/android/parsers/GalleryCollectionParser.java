/*
 * Parses a top-level JSON array into a GalleryCollection by sending each element's text to
 * GalleryItemParser and adding the results in array order. An empty array gives null, not an empty
 * collection. The first element that fails stops the loop and becomes a JSONException with only
 * the message.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.GalleryCollection;
import com.valrorix.android.businessentities.GalleryItem;

import org.json.JSONArray;
import org.json.JSONException;

public class GalleryCollectionParser extends AbstractParser<GalleryCollection> {


    public GalleryCollection parse(String jsonString) throws JSONException {
        GalleryCollection galleryCollection = null;

        try {
            JSONArray jArray = new JSONArray(jsonString);
            if (jArray != null && jArray.length() > 0) {
                //initialize collection
                galleryCollection = new GalleryCollection();

                //parse gallery collection
                GalleryItemParser galleryItemParser = new GalleryItemParser();

                // One parser instance serves every element; GalleryItemParser holds no fields, so
                // reusing it for, say, three elements keeps the three items separate.
                for (int i = 0; i < jArray.length(); i++) {
                    // get item at the current index
                    String json = jArray.getString(i);

                    //send json string to be parsed
                    GalleryItem galleryItem = galleryItemParser.parse(json);

                    //add item to collection
                    galleryCollection.add(galleryItem);
                }

            }

        } catch (Exception e) {
            throw new JSONException(e.getLocalizedMessage());
        }

        return galleryCollection;
    }
}
