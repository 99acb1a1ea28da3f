package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.NewsDetail;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class is used to parse the JSON response with News Information.
 */
public class NewsDetailsParser extends AbstractParser<NewsDetail> {

	@Override
	public NewsDetail parse(String json) throws JSONException {
		NewsDetail newsDetail = null;

		try {

			JSONArray jsonArray = new JSONArray(json);
			if (jsonArray != null && jsonArray.length() > 0) {

				newsDetail = new NewsDetail();
				NewsParser mNewsParser = new NewsParser();
				// Each element replaces the previous result, so only the last element's item is
				// returned.
				for (int i = 0; i < jsonArray.length(); i++) {
					String element = jsonArray.getString(i);

					newsDetail = mNewsParser.parse(element);
				}
				
			}
		} catch (JSONException e) {
			throw e;
		} catch (Exception e) {
			// Other errors are printed and passed to the caller as a JSONException.
			e.printStackTrace();
			JSONException jsonException = new JSONException(String.valueOf(e.getMessage()));
			jsonException.initCause(e);
			throw jsonException;
		}

		return newsDetail;

	}

}
