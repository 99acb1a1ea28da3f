package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.NewsCollection;
import com.valrorix.android.businessentities.NewsDetail;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class is used to parse the JSON response with News Information.
 */
public class NewsCollectionParser extends AbstractParser<NewsCollection> {

	@Override
	public NewsCollection parse(String json) throws JSONException {

		// Stays null when the array is empty.
		NewsCollection mNewsList = null;
		try {

			// Fetching News Array of News Items
			JSONArray jsonArray = new JSONArray(json);
			
			// Unlike the movie and lottery lists, there is no header element here, so every
			// element, including the first, is a news item.
			if (jsonArray != null && jsonArray.length() > 0) {

				// Initialize
				mNewsList = new NewsCollection();

				// Initialize NewsParser
				NewsParser xParser = new NewsParser();

				// Loop for fetching details of each News Item
				for (int i = 0; i < jsonArray.length(); i++) {
					// Fetch News Items
					String jsonString = jsonArray.getString(i);
					// Fetch News Item Details
					NewsDetail mNews = xParser.parse(jsonString);
					// Add News Item to Collection
					mNewsList.add(mNews);
				}

			}
		} catch (Exception e) {
			// One bad item fails the whole collection.
			throw new JSONException(e.getLocalizedMessage());
		}

		return mNewsList;
	}
}
