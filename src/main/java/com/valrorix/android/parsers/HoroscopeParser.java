/*
 * Builds one Horoscope from a single object. It copies Updated, id, sign, the today and tomorrow
 * texts and sacredword, the start and end nested under signperiod, and the luckynumbers list
 * through ENDParserHelper. HoroscopeCollectionParser calls it once per array element. Any failure,
 * including a signperiod that is not object text, is rethrown as a JSONException with only the
 * message, so no partly filled Horoscope reaches the caller.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.Horoscope;
import com.valrorix.android.helpers.ENDParserHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HoroscopeParser extends AbstractParser<Horoscope> {

    public Horoscope parse(String jsonString) throws JSONException {
        try {

            //horoscope parser
            Horoscope horoscope = new Horoscope();

            //create json object with the rawJson
            JSONObject jo = new JSONObject(jsonString);

            //check if single elements have values
            if (jo.has("Updated")) {
               //set date
                horoscope.setDate(jo.getString("Updated"));
            }

            if (jo.has("id")) {
                //set horoscope id
                horoscope.setHoroscopeId(jo.getString("id"));
            }

            if (jo.has("sign")) {
                //set sign
                horoscope.setSign(jo.getString("sign"));
            }

            // signperiod is fetched as text and parsed again as its own object; a missing start or
            // end just leaves that field unset.
            if (jo.has("signperiod")) {
                //create new JSONObject from the existing one
                JSONObject newObject = new JSONObject(jo.getString("signperiod"));

                //check for nested elements
                if (newObject.has("start")) {
                    horoscope.setPeriodStart(newObject.getString("start"));
                }

                if (newObject.has("end")) {
                    horoscope.setPeriodEnd(newObject.getString("end"));
                }
            }

            if (jo.has("horoscope_today")) {
                horoscope.setHoroscopeToday(jo.getString("horoscope_today"));
            }

            if (jo.has("horoscope_tomorrow")) {
                horoscope.setHoroscopeTomorrow(jo.getString("horoscope_tomorrow"));
            }

            // The helper receives the whole object and the key rather than the array itself, so
            // how a luckynumbers value that is not an array is treated depends on the helper.
            if (jo.has("luckynumbers")) {
                //helper function to conver JsonArray to ArrayList
                ArrayList<String> result = ENDParserHelper.convertJsonArrayToArrayList(jo, "luckynumbers");
                horoscope.setLuckyNumbers(result);
            }

            if (jo.has("sacredword")) {
                horoscope.setSacredWord(jo.getString("sacredword"));
            }

            return horoscope;

        } catch (Exception e) {
            throw new JSONException(e.getLocalizedMessage());
        }
    }


}
