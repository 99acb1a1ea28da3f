package com.valrorix.android.managers;

import com.valrorix.android.interfaces.Parser;
import com.valrorix.android.interfaces.ValroRixType;
import com.valrorix.android.net.ApiException;

import java.io.IOException;

import org.json.JSONException;

/** The video feeds, on the same host and in the same form as the photo galleries'. */
public class VideoManager {

	public static ValroRixType getVideoCategories(Parser<? extends ValroRixType> parser) throws ApiException, IOException, JSONException
	{
		String url = "http://api.news.example" + "/videos/categories/";
		return FetchAndParseDataManager.fetchAndParse(parser, url);
	}

	public static ValroRixType getVideoDetailsForCategoryId(String categoryId, Parser<? extends ValroRixType> parser) throws ApiException, IOException, JSONException
	{
		String url = "http://api.news.example" + "/videos/list/" + categoryId + "/";
		return FetchAndParseDataManager.fetchAndParse(parser, url);
	}
}
