/*
 * Copies the id, title, pub_date and url strings of one video object into a new VideoItem,
 * skipping absent keys.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.VideoItem;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoItemParser extends AbstractParser<VideoItem> 
{

	@Override
	public VideoItem parse(String jsonText) throws JSONException 
	{
		try 
		{
			// Built inside the try, so a parse failure is rethrown as a JSONException instead of
			// returning a partial item. pub_date is kept as the server's text and is not converted
			// to a date.
			VideoItem videoItem = new VideoItem();
			JSONObject jsonObject = new JSONObject(jsonText);
			
			if(jsonObject.has("id")) 
			{
				videoItem.setVideoId(jsonObject.getString("id"));
			}
			if(jsonObject.has("title")) 
			{
				videoItem.setVideoTitle(jsonObject.getString("title"));
			}
			if(jsonObject.has("pub_date"))
			{
				videoItem.setVideoPubDate(jsonObject.getString("pub_date"));
			}
			if(jsonObject.has("url"))
			{
				videoItem.setVideoUrl(jsonObject.getString("url"));
			}
			return videoItem;
		} 
		catch(Exception ex)
		{
			JSONException jsonException = new JSONException(ex.getLocalizedMessage());
			if (jsonException != null) 
			{
				throw jsonException;
			}
		}
		return null;
	}
}
