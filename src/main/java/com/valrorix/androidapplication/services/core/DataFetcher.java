package com.valrorix.androidapplication.services.core;

/**
 * A GlobalFetcher for a method relative to the old API (FetchService.BASE_URL).
 */
public class DataFetcher extends GlobalFetcher {
	@Override
	protected String url(String method) { return FetchService.BASE_URL + method; }
}
