/*
 * Creates one DefaultHttpClient on the first getClient call and returns that same instance on
 * every later call.
 */
package com.valrorix.android.net;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientWrapper {
	
	transient HttpClient client;
	
	public HttpClient getClient() {
		
		if(client == null)
			client = new DefaultHttpClient();
		
		return client;
	}

}
