/*
 * Builds news and opinion URLs and passes them, with the caller's parser, to
 * FetchAndParseDataManager. newsForCategoryId normally requests /news/list/<categoryId>/, but the
 * categories editorial and columnas switch to opinion queries bounded by dates.
 */
package com.valrorix.android.managers;

import com.valrorix.android.interfaces.ValroRixType;
import com.valrorix.android.interfaces.Parser;
import com.valrorix.android.net.ApiException;

import java.io.IOException;

import org.json.JSONException;

public class NewsManager {
	
	public static ValroRixType newsForCategoryId(String categoryId, String fromDate, String currentDate, Parser<? extends ValroRixType> parser) throws ApiException, IOException, JSONException
	{
		// This default path is used for every other category, for example sports gives
		// /news/list/sports/, and fromDate and currentDate are then ignored. categoryId must not
		// be null, since equals is called on it.
		String name = "/news/list/", ext = categoryId + "/";
		// Editorial and column entries are fetched from the opinion endpoints by date range
		if(categoryId.equals("editorial")) {
			name = "/opinion/editorial/";
			// The result is
			// /opinion/editorial/?count=10&pub_date_start=<fromDate>&pub_date_end=<currentDate>,
			// with both dates inserted exactly as given.
			ext = String.format("?count=10&pub_date_start=%s&pub_date_end=%s", fromDate, currentDate);
		}

		if(categoryId.equals("columnas")){
			name = "/opinion/columnas/";
			ext = String.format("?count=10&pub_date_start=%s&pub_date_end=%s",fromDate, currentDate);
		}
		
		String url = "http://api.news.example" + name + ext;
		
		return FetchAndParseDataManager.fetchAndParse(parser, url);
	}
	
	
	public static ValroRixType newsForCoverFlow(String categoryName, Parser<? extends ValroRixType> parser) throws ApiException, IOException, JSONException
	{
		String name = "/news/list/landscape/";
		String ext = categoryName + "/";
		String url = "http://api.news.example" + name + ext;
		
		return FetchAndParseDataManager.fetchAndParse(parser, url);
	}
	
	
	/**
	 * The item ID is nested under its category, giving /news/<categoryId>/<id>/.
	 */
	public static ValroRixType newsDetailsForId(String categoryId, String id, Parser<? extends ValroRixType> parser) throws ApiException, IOException, JSONException
	{
		String name = "/news/";
		String ext = categoryId + "/" + id + "/" ;
		String url = "http://api.news.example" + name + ext;
		
		return FetchAndParseDataManager.fetchAndParse(parser, url);
	}
	
}
