/*
 * Callbacks for reporting a finished fetch with its message, or calling onError or onProxy.
 */
package com.valrorix.androidapplication.interfaces;

public interface DataFetcherListener{
	void onFetchCompleted(String message);
	void onError();
	void onProxy();
}
