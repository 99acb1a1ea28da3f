/*
 * Retrofit interface with two GET calls, one for the podcast list and one for top episodes, each
 * fetching a JSON file under BASE_URL and sending the same User-Agent header.
 */
package com.valrorix.androidapplication.services;

import com.valrorix.androidapplication.podcast.PodcastApiEpisodesResponseModel;
import com.valrorix.androidapplication.podcast.PodcastApiResponseModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface Podcast {
    String BASE_URL = "https://d2aalag900qi4x.cloudfront.net/podcasts/";
    String UA = "User-Agent: END Android APP";

    @GET("podcast.json")
    @Headers({
            UA
    })
    Call<PodcastApiResponseModel> list();

    @GET("episodes-top-podcasts.json")
    @Headers({
            UA
    })
    Call<PodcastApiEpisodesResponseModel> top();
}
