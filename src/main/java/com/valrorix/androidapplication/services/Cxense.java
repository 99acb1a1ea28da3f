/*
 * Retrofit interface whose single call posts a widget payload as JSON to the public widget data
 * path and parses the reply into a response model; the path resolves against BASE_URL.
 */
package com.valrorix.androidapplication.services;

import com.valrorix.androidapplication.model.CxenseWidgetPayloadModel;
import com.valrorix.androidapplication.model.CxenseWidgetResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface Cxense {
    String BASE_URL = "https://api.cxense.com/";

    @Headers({
            "Cache-Control: public, max-age=3600",
            "Content-Type: application/json"
    })
    @POST("public/widget/data")
    Call<CxenseWidgetResponseModel> widget(@Body CxenseWidgetPayloadModel payload);
}
