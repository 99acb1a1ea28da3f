/*
 * Talks to the Disqus API over plain HTTP. Each public method that takes a Parser calls one raw
 * request method, hands the response text to that parser, and rethrows any failure as a
 * JSONException. The raw methods build either a GET URL or a form-encoded POST body, and every
 * request carries api_secret. Posts and votes also carry a remote_auth value that
 * HmacSha1Signature signs from the author's fields. Each request opens its own DefaultHttpClient
 * and shuts its connection manager down in a finally block, so no connection state is shared
 * between calls, and each response body is read line by line and rejoined with the platform line
 * separator.
 */
package com.valrorix.android.net;

import android.net.Uri;

import com.valrorix.android.businessentities.DisqusPost;
import com.valrorix.android.businessentities.DisqusThreadItem;
import com.valrorix.android.interfaces.ValroRixType;
import com.valrorix.android.interfaces.Parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class  DisqusAPI
{
	/**
	 * Every exception from the request or the parser is caught here and rethrown as a
	 * JSONException that holds only its localized message. Despite the throws clause, ApiException
	 * and IOException never escape, and the original cause and stack trace are lost; the other
	 * parser-taking methods below behave the same way.
	 */
	public static ValroRixType createDisqusThreadForNewsId(Parser<? extends ValroRixType> parser, DisqusThreadItem disqusItems) throws ApiException, IOException, JSONException{
		try {
			String disqusJsonResult = createDiscusThread(disqusItems);
				return parser.parse(disqusJsonResult);

		}catch (Exception e) { 
			throw new JSONException(e.getLocalizedMessage());
		}
	}

	/**
	 * order is copied into the query string unchanged, so it must already be a value the API
	 * accepts and contain nothing that needs URL encoding.
	 */
	public static ValroRixType fetchAllPosts(Parser<? extends ValroRixType> parser, String disqusThreadId, String order) throws ApiException, IOException, JSONException {
		
		try {
			String disqusJsonResult = listAllPostsForThreadId(disqusThreadId, order);
			return parser.parse(disqusJsonResult);
		} catch (Exception e) { 
			throw new JSONException(e.getLocalizedMessage());
		}
		
	}
	
	/**
	 * identifier is a thread link, not a thread id; getThreadDetails looks the thread up through
	 * the thread:link parameter.
	 */
	public static ValroRixType fetchThreadDetails(Parser<? extends ValroRixType> parser, String identifier) throws ApiException, IOException, JSONException {
		
		try {
			String disqusJsonResult = getThreadDetails(identifier);
			return parser.parse(disqusJsonResult);
		} catch (Exception e) { 
			throw new JSONException(e.getLocalizedMessage());
		}
		
	}
	
	/**
	 * identifier here is a post id, passed straight to getCommentDetails.
	 */
	public static ValroRixType fetchCommentDetails(Parser<? extends ValroRixType> parser, String identifier) throws ApiException, IOException, JSONException {
		
		try {
			String disqusJsonResult = getCommentDetails(identifier);
			return parser.parse(disqusJsonResult);
		} catch (Exception e) { 
			throw new JSONException(e.getLocalizedMessage());
		}
		
	}
	
	/**
	 * The author is identified only through the signed remote_auth value built in
	 * postToDisqusThread, not through separate form fields.
	 */
	public static ValroRixType postCommentToThread(Parser<? extends ValroRixType> parser, DisqusPost postItem) throws ApiException, IOException, JSONException{
		try {
			String disqusJsonResult = postToDisqusThread(postItem);
				return parser.parse(disqusJsonResult);

		}catch (Exception e) { 
			throw new JSONException(e.getLocalizedMessage());
		}
	}

	
	/**
	 * Reads the thread id from disqusPost.getThread(), while likeOrDislikeDisqusComment reads
	 * getPostID(), so the DisqusPost must carry whichever id the chosen method uses.
	 */
	public static ValroRixType likeOrDislikeDisqusThread(Parser<? extends ValroRixType> parser, DisqusPost disqusPost) throws ApiException, IOException, JSONException{
		try {
			String disqusJsonResult = voteForDisqusThread(disqusPost);
				return parser.parse(disqusJsonResult);

		}catch (Exception e) { 
			throw new JSONException(e.getLocalizedMessage());
		}
	}
	
	public static ValroRixType likeOrDislikeDisqusComment(Parser<? extends ValroRixType> parser, DisqusPost disqusPost) throws ApiException, IOException, JSONException{
		try {
			String disqusJsonResult = voteForDisqusComment(disqusPost);
				return parser.parse(disqusJsonResult);

		}catch (Exception e) { 
			throw new JSONException(e.getLocalizedMessage());
		}
	}
	
	/**
	 * Any exception, whether from I/O or from setting up the form entity, is wrapped in an
	 * unchecked RuntimeException, which likeOrDislikeDisqusThread catches and turns into a
	 * JSONException.
	 */
	public static String voteForDisqusThread(DisqusPost disqusItems){
		BufferedReader inputBuffer = null;
		String returnValue = null;
		
		HttpClient httpClient = null;
		try
		{
		    httpClient = new DefaultHttpClient();
		    
		    String disqusUrl;
		  
		    disqusUrl = "http://disqus.com/api/3.0/threads/vote.json";
		    
		    HttpPost httpPost = new HttpPost(disqusUrl);
		    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		    
		    nameValuePairs.add(new BasicNameValuePair("vote", disqusItems.getLike()));
		    nameValuePairs.add(new BasicNameValuePair("thread", disqusItems.getThread()));           
		    nameValuePairs.add(new BasicNameValuePair("api_secret", "YOUR_DISQUS_API_SECRET"));
		    
		    // Hand-built author JSON in which every field becomes a JSON string. String.valueOf
		    // turns a null field into the text null, so an author with id 42 and no email gives
		    // {"id":"42",...,"email":"null",...}.
		    String postBody = "{\"id\":" + JSONObject.quote(String.valueOf(disqusItems.getAuthorId())) + ",\"username\":" + JSONObject.quote(String.valueOf(disqusItems.getAuthorName())) + ",\"email\":" + JSONObject.quote(String.valueOf(disqusItems.getAuthorEmail())) + ",\"avatar\":" + JSONObject.quote(String.valueOf(disqusItems.getAvatarImageUrl())) + "}";
		    HmacSha1Signature sha1 = new HmacSha1Signature("YOUR_DISQUS_API_SECRET");
		    
		    // The signature embeds a timestamp in seconds taken at this moment, so remote_auth
		    // differs on each call. If signing throws, getSHA1Digest returns an empty string and
		    // the request is still sent with that empty value.
		    nameValuePairs.add(new BasicNameValuePair("remote_auth", sha1.getSHA1Digest(postBody)));
		    UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);
		    httpPost.setEntity(urlEncodedFormEntity);
		    
		    // The HTTP status is not checked, so an error reply's body is read and returned just
		    // like a success body.
		    HttpResponse response = httpClient.execute(httpPost);
		    inputBuffer = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		    	    
		    String line = "";
		    StringBuffer stringBuffer = new StringBuffer("");
		    String newLine = System.getProperty("line.separator");

		    // readLine strips each line terminator and the loop appends the platform separator, so
		    // a one-line body {"a":1} comes back as {"a":1} plus one separator, and an empty body
		    // yields an empty string.
		    while ((line = inputBuffer.readLine()) != null) {
		        stringBuffer.append(line + newLine);
		    }
		    		    
		    // Closing here frees the stream before returning; the second close in finally does
		    // nothing, because BufferedReader.close has no effect once the reader is closed.
		    inputBuffer.close();
		    
		    returnValue = stringBuffer.toString();
		    
		    returnValue = new StringBuilder(returnValue).toString();
		    
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {

			if (inputBuffer != null) {
				try {
					inputBuffer.close();
				} catch (IOException e) {
					
				}
			}
			if (httpClient != null) {
				// The client belongs to this call alone, so shutting down its connection manager
				// releases its connections; the instance cannot be used afterward.
				httpClient.getConnectionManager().shutdown();
			}
		}
			
		
		return returnValue;
	}
	
	/**
	 * Same flow as voteForDisqusThread, but it targets a single post by sending post instead of
	 * thread. The signature covers only postBody, so the order in which the form fields are added
	 * does not affect it.
	 */
	public static String voteForDisqusComment(DisqusPost disqusPost){
		BufferedReader inputBuffer = null;
		String returnValue = null;
		
		HttpClient httpClient = null;
		try
		{
		    httpClient = new DefaultHttpClient();
		    
		    String disqusUrl;
		  
		    disqusUrl = "http://disqus.com/api/3.0/posts/vote.json";
		    
		    HttpPost httpPost = new HttpPost(disqusUrl);
		    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		    
		    nameValuePairs.add(new BasicNameValuePair("vote", disqusPost.getLike()));
		    nameValuePairs.add(new BasicNameValuePair("post", disqusPost.getPostID()));           
		    
		    String postBody = "{\"id\":" + JSONObject.quote(String.valueOf(disqusPost.getAuthorId())) + ",\"username\":" + JSONObject.quote(String.valueOf(disqusPost.getAuthorName())) + ",\"email\":" + JSONObject.quote(String.valueOf(disqusPost.getAuthorEmail())) + ",\"avatar\":" + JSONObject.quote(String.valueOf(disqusPost.getAvatarImageUrl())) + "}";
		    HmacSha1Signature sha1 = new HmacSha1Signature("YOUR_DISQUS_API_SECRET");
		    
		    nameValuePairs.add(new BasicNameValuePair("remote_auth", sha1.getSHA1Digest(postBody)));
		    nameValuePairs.add(new BasicNameValuePair("api_secret", "YOUR_DISQUS_API_SECRET"));
		    UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);
		    httpPost.setEntity(urlEncodedFormEntity);
		    
		    HttpResponse response = httpClient.execute(httpPost);
		    inputBuffer = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		    	    
		    String line = "";
		    StringBuffer stringBuffer = new StringBuffer("");
		    String newLine = System.getProperty("line.separator");

		    while ((line = inputBuffer.readLine()) != null) {
		        stringBuffer.append(line + newLine);
		    }
		    		    
		    inputBuffer.close();
		    
		    returnValue = stringBuffer.toString();
		    
		    returnValue = new StringBuilder(returnValue).toString();
		    
		} catch (Exception e) {
			// Wrapped unchecked; likeOrDislikeDisqusComment converts it to a JSONException.
			throw new RuntimeException(e);
		} finally {

			if (inputBuffer != null) {
				try {
					inputBuffer.close();
				} catch (IOException e) {
					
				}
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
			
		
		return returnValue;
	}
	
	/**
	 * disqusThreadId and order are concatenated into the URL without encoding, unlike the
	 * identifier in getThreadDetails, so a value containing &, = or a space would change or break
	 * the query. The forum is the same fixed value that createDiscusThread uses.
	 */
	public static String listAllPostsForThreadId(String disqusThreadId, String order)
	{
		String disqusUrl = "http://disqus.com/api/3.0/threads/listPosts.json?";
		String disqusForum = "elnuevodiapr";
		String disqusResult = null;
		
		String requestUrl = disqusUrl + "api_secret=" + "YOUR_DISQUS_API_SECRET"
				+ "&thread=" + disqusThreadId 
				+ "&" + "forum="
				+ disqusForum
				+ "&" + "order="
				+ order;
		
		// All three catch blocks act alike: they print the trace and rethrow as a
		// RuntimeException, which the parser-taking wrapper then turns into a JSONException.
		try {
			disqusResult = executeHttpGet(requestUrl);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	
		return disqusResult;
	}
	
	/**
	 * disqusPostId goes into the query unencoded, so it must be a plain id.
	 */
	public static String getCommentDetails(String disqusPostId)
	{
		String disqusResult = null;
		String disqusUrl = "http://disqus.com/api/3.0/posts/details.json?api_secret=" + "YOUR_DISQUS_API_SECRET" + "&post=" + disqusPostId;
		
		try {
			disqusResult = executeHttpGet(disqusUrl);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	
		return disqusResult;
	}
	
	public static String getThreadDetails(String identifier)
	{
		String disqusResult = null;
		String disqusUrl = "http://disqus.com/api/3.0/threads/details.json?api_secret=" + "YOUR_DISQUS_API_SECRET" 
				+ "&forum=elnuevodiapr&thread:link=" + Uri.encode(identifier);
		
		try {
			disqusResult = executeHttpGet(disqusUrl);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	
		return disqusResult;
	}
	
	/**
	 * Shared by the three lookup methods: it performs a GET and returns the body text, and any
	 * failure propagates to the caller. Whether or not the request succeeds, the finally block
	 * closes the reader and shuts down this call's client.
	 */
	public static String executeHttpGet(String url) throws Exception, IOException, JSONException {
		
		BufferedReader in = null;
		HttpClient httpClient = null;
		try
		{
		    httpClient = new DefaultHttpClient();
		    HttpGet request = new HttpGet(url);
		    
		    // No status check here either; whatever body arrives is returned.
		    HttpResponse response = httpClient.execute(request);
		    in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		    String line = "";
		    StringBuffer stringBuffer = new StringBuffer("");
		    String newLine = System.getProperty("line.separator");

		    while ((line = in.readLine()) != null) {
		        stringBuffer.append(line + newLine);
		    }
		    
		    in.close();

		    return stringBuffer.toString();
		} finally {

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
  
	}
	
	/**
	 * Unlike the vote methods, this lets exceptions propagate unwrapped; postCommentToThread wraps
	 * them in a JSONException.
	 */
	public static String postToDisqusThread(DisqusPost disqusItems) throws Exception
	{
		BufferedReader inputBuffer = null;
		
		HttpClient httpClient = null;
		try
		{
		    httpClient = new DefaultHttpClient();
		    
		    String disqusUrl;
		  
		    disqusUrl = "http://disqus.com/api/3.0/posts/create.json";
		    
		    HttpPost httpPost = new HttpPost(disqusUrl);
		    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		    
		    nameValuePairs.add(new BasicNameValuePair("thread", disqusItems.getThread()));
		    
		    // With a parent id the new post is a reply to that post; with null it is a top-level
		    // post in the thread.
		    if(disqusItems.getParent() != null)
		    {
		    	nameValuePairs.add(new BasicNameValuePair("parent", disqusItems.getParent()));
		    }
		    
		    // The date goes out as two-digit month/day/year plus 24-hour time with seconds in the
		    // device's default time zone. The setTimeZone call matches the zone SimpleDateFormat
		    // already uses.
		    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
			simpleDateFormat.setTimeZone(TimeZone.getDefault());
			String disqusDate = simpleDateFormat.format(new Date());

		    nameValuePairs.add(new BasicNameValuePair("date", disqusDate));
		    nameValuePairs.add(new BasicNameValuePair("message", disqusItems.getMessage()));

		    
		    // Same hand-built author JSON as in the vote methods; this signed value is the only
		    // place the author's identity is sent.
		    String postBody = "{\"id\":" + JSONObject.quote(String.valueOf(disqusItems.getAuthorId())) + ",\"username\":" + JSONObject.quote(String.valueOf(disqusItems.getAuthorName())) + ",\"email\":" + JSONObject.quote(String.valueOf(disqusItems.getAuthorEmail())) + ",\"avatar\":" + JSONObject.quote(String.valueOf(disqusItems.getAvatarImageUrl())) + "}";
		    HmacSha1Signature sha1 = new HmacSha1Signature("YOUR_DISQUS_API_SECRET");
		    nameValuePairs.add(new BasicNameValuePair("remote_auth", sha1.getSHA1Digest(postBody)));

		    nameValuePairs.add(new BasicNameValuePair("api_secret", "YOUR_DISQUS_API_SECRET"));
		    UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);
		    httpPost.setEntity(urlEncodedFormEntity);
		    
		    HttpResponse response = httpClient.execute(httpPost);
		    inputBuffer = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		    	    
		    String line = "";
		    StringBuffer stringBuffer = new StringBuffer("");
		    String newLine = System.getProperty("line.separator");
		    		    
		    while ((line = inputBuffer.readLine()) != null) {
		        stringBuffer.append(line + newLine);
		    }
		    		    
		    inputBuffer.close();
		    
		    return stringBuffer.toString();
		    
		} finally {

			if (inputBuffer != null) {
				try {
					inputBuffer.close();
				} catch (IOException e) {
					
				}
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

	}
	
	/**
	 * Creates the thread under the fixed forum from the title, message, url and identifier in
	 * disqusItems. No remote_auth is sent, so this request does not tie the thread to an author.
	 * Exceptions propagate to createDisqusThreadForNewsId.
	 */
	public static String createDiscusThread(DisqusThreadItem disqusItems) throws Exception
	{
		BufferedReader inputBuffer = null;
		
		HttpClient httpClient = null;
		try
		{
		    httpClient = new DefaultHttpClient();
		    HttpPost httpPost = new HttpPost("http://disqus.com/api/3.0/threads/create.json");
		    
		    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		    nameValuePairs.add(new BasicNameValuePair("forum", "elnuevodiapr"));
		    nameValuePairs.add(new BasicNameValuePair("title", disqusItems.getTitle()));           
		    nameValuePairs.add(new BasicNameValuePair("message", disqusItems.getMessage()));
		    nameValuePairs.add(new BasicNameValuePair("url", disqusItems.getUrl()));
		    nameValuePairs.add(new BasicNameValuePair("identifier", disqusItems.getIdentifier()));
		    nameValuePairs.add(new BasicNameValuePair("api_secret", "YOUR_DISQUS_API_SECRET"));

		    // Minute precision only, unlike the post date, which includes seconds.
		    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yy HH:mm");
			String disqusDate = simpleDateFormat.format(new Date());
			
			nameValuePairs.add(new BasicNameValuePair("date", disqusDate));
		    
		    UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);
		    httpPost.setEntity(urlEncodedFormEntity);
		    
		    // As in the other requests, the body is returned whatever the HTTP status.
		    HttpResponse response = httpClient.execute(httpPost);
		    
		    inputBuffer = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		    	    
		    String line = "";
		    StringBuffer stringBuffer = new StringBuffer("");
		    String newLine = System.getProperty("line.separator");
		    		    
		    while ((line = inputBuffer.readLine()) != null) {
		        stringBuffer.append(line + newLine);
		    }
		    		    
		    inputBuffer.close();
		    
		    return stringBuffer.toString();
		    
		} finally {

			if (inputBuffer != null) {
				try {
					inputBuffer.close();
				} catch (IOException e) {
					
				}
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

	}
}
