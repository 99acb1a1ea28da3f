/*
 * Handles a click on a recommendation by queuing a background ClickThread, built with the shared
 * cookie syncer, and at once returning the URL the hasher gives for that recommendation.
 */
package com.fentario.OBSDK.Click;

import com.fentario.OBSDK.Entities.OBRecommendation;
import com.fentario.OBSDK.FetchRecommendations.RecommendationsHasher;
import com.fentario.OBSDK.Utilities.OBCookieSyncer;

import java.util.concurrent.ExecutorService;

public class ClickService
{
  private final RecommendationsHasher recommendationsHasher;
  private final ExecutorService recommendationsTasksQueueManager;
  private final OBCookieSyncer cookieSyncer;

  public ClickService(RecommendationsHasher recommendationsHasher, ExecutorService recommendationsTasksQueueManager, OBCookieSyncer syncer)
  {
    this.recommendationsHasher = recommendationsHasher;
    this.recommendationsTasksQueueManager = recommendationsTasksQueueManager;
    this.cookieSyncer = syncer;
  }

  public String click(OBRecommendation recommendation)
  {
    ClickThread task = new ClickThread(recommendation, this.cookieSyncer);
    // submit does not wait, so the task may still be pending or running when the URL is returned,
    // and its outcome never changes the return value.
    recommendationsTasksQueueManager.submit(task);
    return recommendationsHasher.getUrlForRecommendation(recommendation);
  }
}
