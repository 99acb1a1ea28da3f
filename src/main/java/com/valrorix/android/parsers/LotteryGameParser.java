package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.LotteryGame;
import com.valrorix.android.businessentities.LotteryResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LotteryGame parser
 */

public class LotteryGameParser extends AbstractParser<LotteryGame> {

    /**
     * Each game key sets both the name and the results, so when several keys are present the last
     * one checked wins, in the order Tradicional, Loto, Revancha, Pega 2, Pega 3, Pega 4. With
     * none of them the game is returned with no name or results set.
     */
    public LotteryGame parse(String jsonString) throws JSONException {
        try {

            //get json string
            JSONObject jo = new JSONObject(jsonString);

            //initialize model
            LotteryGame lotteryGame = new LotteryGame();

            if (jo.has("Tradicional")) {
                //set game name
                lotteryGame.setGameName("Tradicional");

                //Parse JArray
                List<LotteryResult> lotteryResultList = fetchLotteryResults(jo.getJSONArray("Tradicional"));

                //populate results
                lotteryGame.setLotteryResults(lotteryResultList);
            }

            if (jo.has("Loto")) {
                //set game name
                lotteryGame.setGameName("Loto");

                //Parse JArray
                List<LotteryResult> lotteryResultList = fetchLotteryResults(jo.getJSONArray("Loto"));

                //populate results
                lotteryGame.setLotteryResults(lotteryResultList);
            }

            if (jo.has("Revancha")) {
                //set game name
                lotteryGame.setGameName("Revancha");

                //Parse JArray
                List<LotteryResult> lotteryResultList = fetchLotteryResults(jo.getJSONArray("Revancha"));

                //populate results
                lotteryGame.setLotteryResults(lotteryResultList);
            }

            if (jo.has("Pega 2")) {
                //set game name
                lotteryGame.setGameName("Pega 2");

                //Parse JArray
                List<LotteryResult> lotteryResultList = fetchLotteryResults(jo.getJSONArray("Pega 2"));

                //populate results
                lotteryGame.setLotteryResults(lotteryResultList);
            }

            if (jo.has("Pega 3")) {
                //set game name
                lotteryGame.setGameName("Pega 3");

                //Parse JArray
                List<LotteryResult> lotteryResultList = fetchLotteryResults(jo.getJSONArray("Pega 3"));

                //populate results
                lotteryGame.setLotteryResults(lotteryResultList);
            }

            if (jo.has("Pega 4")) {
                //set game name
                lotteryGame.setGameName("Pega 4");

                //Parse JArray
                List<LotteryResult> lotteryResultList = fetchLotteryResults(jo.getJSONArray("Pega 4"));

                //populate results
                lotteryGame.setLotteryResults(lotteryResultList);
            }

            return lotteryGame;

        } catch (Exception e) {
            throw new JSONException(e.getLocalizedMessage());
        }
    }

    /**
     * Never returns null: a null or empty array gives an empty list.
     */
    private List<LotteryResult> fetchLotteryResults(JSONArray resultsList) {

        List<LotteryResult> result = new ArrayList<LotteryResult>();

        try {
            if (resultsList != null && resultsList.length() > 0) {
                //Lottery result parser
                LotteryResultParser lotteryResultParser = new LotteryResultParser();

                //parse each json string into a lottery result
                for (int i = 0; i < resultsList.length(); i++) {
                    // get item at the current index
                    String json = resultsList.getString(i);

                    //send json string to be parsed
                    LotteryResult lottoResult = lotteryResultParser.parse(json);

                    //add lotteryResult to arraylist
                    result.add(lottoResult);
                }
            }
        } catch (Exception e) {
            // A failing element stops parsing and the error is passed on to the caller.
            try {
                throw new JSONException(e.getLocalizedMessage());
            } catch (JSONException e1) {
                throw new RuntimeException(e1.getLocalizedMessage(), e1);
            }
        }

        return result;
    }

}
