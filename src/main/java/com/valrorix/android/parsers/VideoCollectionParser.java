/*
 * Parses a JSON array of videos into a VideoCollection, sending each element's text through one
 * shared VideoItemParser in array order.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.VideoCollection;
import com.valrorix.android.businessentities.VideoItem;

import org.json.JSONArray;
import org.json.JSONException;

public class VideoCollectionParser extends AbstractParser<VideoCollection> 
{
	@Override
	public VideoCollection parse(String jsonText) throws JSONException 
	{
		VideoCollection videoCollection = null;
		try 
		{
			JSONArray jsonArray = new JSONArray(jsonText);
			// An empty array returns null. A failing element aborts the whole parse and is
			// rethrown as a JSONException.
			if(jsonArray != null && jsonArray.length() > 0) 
			{
				videoCollection = new VideoCollection();
				VideoItemParser videoItemParser = new VideoItemParser();
				VideoItem videoItem = null;
				for(int index = 0; index < jsonArray.length(); index++) 
				{
					String jsonObject = jsonArray.getString(index);
					videoItem = videoItemParser.parse(jsonObject);
					videoCollection.add(videoItem);
				}
			}
		}
		catch(Exception ex)
		{
			JSONException jsonException = new JSONException(ex.getLocalizedMessage());
			if (jsonException != null) 
			{
				throw jsonException;
			}
		}
		return videoCollection;
	}
}
