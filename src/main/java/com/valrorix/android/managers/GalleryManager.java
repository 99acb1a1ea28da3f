/*
 * Builds photo gallery URLs and fetches each one through FetchAndParseDataManager, using the
 * parser the caller passes to decide the returned type.
 */
package com.valrorix.android.managers;

import com.valrorix.android.interfaces.ValroRixType;
import com.valrorix.android.interfaces.Parser;
import com.valrorix.android.net.ApiException;

import java.io.IOException;

import org.json.JSONException;

public class GalleryManager {
	
	/**
	 * Lists the galleries of one category at /photogalleries/list/<categoryId>/.
	 */
	public static ValroRixType getGalleryDetailsForCategoryId(String categoryId, Parser<? extends ValroRixType> parser) throws ApiException, IOException, JSONException
	{
		String name = "/photogalleries/list/";
		String ext = categoryId + "/";
		String url = "http://api.news.example" + name + ext;
		
		return FetchAndParseDataManager.fetchAndParse(parser, url);
	}

	
	/**
	 * This is the only request here without an ID; it lists the categories themselves.
	 */
	public static ValroRixType getGalleryCategories(Parser<? extends ValroRixType> parser) throws ApiException, IOException, JSONException
	{
		String name = "/photogalleries/categories/";
		String url = "http://api.news.example" + name;
		
		return FetchAndParseDataManager.fetchAndParse(parser, url);
	}
	
	/**
	 * Fetches a single gallery at /photogalleries/<id>/.
	 */
	public static ValroRixType getGalleryForId(String id, Parser<? extends ValroRixType> parser) throws ApiException, IOException, JSONException
	{
		String name = "/photogalleries/" ;
		String ext = id + "/";
		String url = "http://api.news.example" + name + ext;
		
		return FetchAndParseDataManager.fetchAndParse(parser, url);
	}
	
}
