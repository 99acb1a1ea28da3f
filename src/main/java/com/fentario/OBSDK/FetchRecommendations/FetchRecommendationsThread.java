/*
 * Fetches recommendations for one request on its own thread and reports the outcome to a listener
 * on the Android main thread. run builds a fetcher from the shared HTTP client, a URL builder over
 * the local settings, a new GET and the cookie syncer, then reads the whole response body. An OK
 * status is parsed into recommendations, or turned into an error when they are empty; any other
 * status is parsed as an error payload. Every listener callback is posted through a main-looper
 * Handler, so listeners never run on the fetching thread.
 */
package com.fentario.OBSDK.FetchRecommendations;

import android.os.Handler;
import android.os.Looper;

import com.fentario.OBSDK.Entities.OBBaseEntity;
import com.fentario.OBSDK.Entities.OBError;
import com.fentario.OBSDK.Entities.OBLocalSettings;
import com.fentario.OBSDK.Entities.OBRecommendationsResponse;
import com.fentario.OBSDK.HttpClient.OBHttpClient;
import com.fentario.OBSDK.OutbrainException;
import com.fentario.OBSDK.Utilities.OBCookieSyncer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class FetchRecommendationsThread extends Thread
{
  private final RecommendationsListener recommendationsListener;
  private final OBLocalSettings localSettings;
  private final OBRequest request;
  private final OBCookieSyncer cookieSyncer;

  /**
   * Status given to the error built here when an OK response parses to an empty recommendations
   * set.
   */
  private static final int EMPTY_RECS_STATUS_CODE = 2000;
  /**
   * Shared by all fetch threads: reset when a request has index 0, then overwritten from the
   * settings of each successful response.
   */
  public static boolean SESSION_ADS_PAGE_VIEW = false;

  public OBRequest getRequest()
  {
    return request;
  }

  public FetchRecommendationsThread(OBRequest request, OBLocalSettings localSettings, RecommendationsListener recommendationsListener, OBCookieSyncer cookieSyncer)
  {
    this.request = request;
    this.localSettings = localSettings;
    this.recommendationsListener = recommendationsListener;
    this.cookieSyncer = cookieSyncer;
  }

  @Override public void run()
  {
    // NOTE: The code below will be executed on a separate thread.
    OBHttpClient httpClient = OBHttpClient.getInstance();

    final HttpGet httpGet = new HttpGet();
    final RecommendationsUrlBuilder recommendationsUrlBuilder = new RecommendationsUrlBuilder(localSettings);
    final RecommendationsFetcher fetcher = new RecommendationsFetcher(httpClient, recommendationsUrlBuilder, httpGet, this.cookieSyncer);
    try
    {
      // Resetting here keeps a request at index 0 from inheriting the value left by an earlier
      // series; later indexes keep it until a success replaces it.
      if(request.getIdx() == 0){
        SESSION_ADS_PAGE_VIEW = false;
      }
      final HttpResponse response = fetcher.fetch(request);
      // The body is read before the status check so that both branches parse the same string.
      final String responseString = EntityUtils.toString(response.getEntity());
      if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
      {
        OBBaseEntity entity = RecommendationsParser.parse(responseString);
        // If parse yields another entity type, the cast throws and the catch below reports it as a
        // general failure.
        if (RecommendationsAnalyzer.isEmpty((OBRecommendationsResponse)entity))
        {
          entity = new OBError(EMPTY_RECS_STATUS_CODE, "No recommendations came back");
          final OBError error = (OBError)entity;
          notifyRecommendationsFailed(error);
        }
        else
        {
          final OBRecommendationsResponse recommendations = (OBRecommendationsResponse)entity;
          SESSION_ADS_PAGE_VIEW = recommendations.getSettings().getApv();
          notifySuccessfullRecommendations(recommendations);
        }
      } else {
        OBBaseEntity entity = RecommendationsParser.parseError(responseString);
        final OBError error = (OBError)entity;
        notifyRecommendationsFailed(error);
      }
    }
    catch (Exception ex)
    {
      // Network, read, parse and cast failures all end here, and the listener still hears of them
      // on the main thread.
      notifyGeneralException(new OutbrainException(ex));
    }
  }

  private void notifyGeneralException(final Exception ex) {
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        recommendationsListener.onOutbrainRecommendationsFailure(new OutbrainException(ex));
      }
    });
  }

  private void notifyRecommendationsFailed(final OBError error) throws JSONException
  {
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        recommendationsListener.onOutbrainRecommendationsFailure(new OutbrainException(error.status.getContent()));
      }
    });
  }

  private void notifySuccessfullRecommendations(final OBRecommendationsResponse recommendations)
  {
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        recommendationsListener.onOutbrainRecommendationsSuccess(recommendations);
      }
    });
  }

}
