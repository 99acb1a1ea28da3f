package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.Horoscope;
import com.valrorix.android.businessentities.HoroscopeCollection;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * parse para la colecion de horoscope
 */

public class HoroscopeCollectionParser extends AbstractParser<HoroscopeCollection> {


    /**
     * Returns null for an empty array, not an empty collection.
     */
    public HoroscopeCollection parse(String jsonString) throws JSONException {
        HoroscopeCollection horoscopeCollection = null;

        try {
            JSONArray jArray = new JSONArray(jsonString);
            if (jArray != null && jArray.length() > 0) {
                //initialize collection
                horoscopeCollection = new HoroscopeCollection();

                //parse horoscope collection
                HoroscopeParser horoscopeParser = new HoroscopeParser();

                // One horoscope that fails to parse aborts the whole collection with a
                // JSONException.
                for (int i = 0; i < jArray.length(); i++) {
                    // get item at the current index
                    String json = jArray.getString(i);

                    //send json string to be parsed
                    Horoscope horoscope = horoscopeParser.parse(json);

                    //add item to collection
                    horoscopeCollection.add(horoscope);
                }

            }

        } catch (Exception e) {
            throw new JSONException(e.getLocalizedMessage());
        }

        return horoscopeCollection;
    }
}
