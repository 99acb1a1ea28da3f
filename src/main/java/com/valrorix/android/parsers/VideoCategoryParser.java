/*
 * Maps the id and name keys of one category object onto a new VideoCategoryItem, skipping absent
 * keys.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.VideoCategoryItem;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCategoryParser extends AbstractParser<VideoCategoryItem> 
{

	@Override
	public VideoCategoryItem parse(String jsonText) throws JSONException 
	{
		try 
		{
			// The item is built inside the try, so no partial item escapes a failure. The error is
			// rethrown as a JSONException with the original message.
			VideoCategoryItem videoCategoryItem = new VideoCategoryItem();
			JSONObject jsonObject = new JSONObject(jsonText);
						
			if(jsonObject.has("id")) 
			{
				videoCategoryItem.setCategoryId(jsonObject.getString("id"));
			}
			if(jsonObject.has("name")) 
			{
				videoCategoryItem.setCategoryName(jsonObject.getString("name"));
			}
			return videoCategoryItem;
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
