/*
 * Turns a JSON array of strings into a Lotteries collection. Element 0 is read as an object whose
 * optional "Updated" value sets the update date. Each later element goes through one
 * LotteryGameParser and is added in array order. An empty array yields null, and any failure,
 * including one from the game parser, surfaces as a JSONException.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.Lotteries;
import com.valrorix.android.businessentities.LotteryGame;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to parse the JSON response with Lottery Games Information.
 * The first element of the array carries the update date.
 */
public class LotteryParser extends AbstractParser<Lotteries> {

	@Override
	public Lotteries parse(String json) throws JSONException {
		Lotteries mLotteries = null;

		try {

			JSONArray mArray = new JSONArray(json);
			
			if (mArray != null && mArray.length() > 0) {

				mLotteries = new Lotteries();
				LotteryGameParser mLotteryGameParser = new LotteryGameParser();

				for (int i = 0; i < mArray.length(); i++) {

					String sJSONString = mArray.getString(i);
					// Element 0 is never added as a game, even when it lacks "Updated", because
					// the branch always ends in continue.
					if (i == 0) {
						JSONObject jsonObject = new JSONObject(sJSONString);
						if (jsonObject.has("Updated")) {
							mLotteries.setUpdatedDate(jsonObject
									.getString("Updated"));
						}

						continue;
					}

					LotteryGame mLotteryGame = mLotteryGameParser
							.parse(sJSONString);
					mLotteries.add(mLotteryGame);
				}

			
			}
		} catch (Exception e) {
			// Only the message is carried over; the original exception is not attached as the
			// cause.
			throw new JSONException(e.getLocalizedMessage());
		}

		return mLotteries;

	}

}
