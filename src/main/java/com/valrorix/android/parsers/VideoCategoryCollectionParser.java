/*
 * Parses a JSON array of video categories into a VideoCategoryCollection. Each element's text goes
 * to one shared VideoCategoryParser, and the results are added in array order.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.VideoCategoryCollection;
import com.valrorix.android.businessentities.VideoCategoryItem;

import org.json.JSONArray;
import org.json.JSONException;

public class VideoCategoryCollectionParser extends AbstractParser<VideoCategoryCollection> 
{
	@Override
	public VideoCategoryCollection parse(String jsonText) throws JSONException 
	{
		VideoCategoryCollection videoCategoryCollection = null;
		try 
		{
			JSONArray jsonArray = new JSONArray(jsonText);
			// An empty array yields null, not an empty collection, so callers must check for null
			// before iterating.
			if(jsonArray != null && jsonArray.length() > 0) 
			{
				videoCategoryCollection = new VideoCategoryCollection();
				VideoCategoryParser videoCategoryParser = new VideoCategoryParser();
				VideoCategoryItem videoCategoryItem = null;
				for(int index = 0; index < jsonArray.length(); index++) 
				{
					String jsonObject = jsonArray.getString(index);
					videoCategoryItem = videoCategoryParser.parse(jsonObject);
					videoCategoryCollection.add(videoCategoryItem);
				}
			}
		}
		catch(Exception ex)
		{
			// One bad element aborts the whole list. The exception is rethrown as a JSONException
			// with the original message.
			JSONException jsonException = new JSONException(ex.getLocalizedMessage());
			if (jsonException != null) 
			{
				throw jsonException;
			}
		}
		return videoCategoryCollection;
	}
}
