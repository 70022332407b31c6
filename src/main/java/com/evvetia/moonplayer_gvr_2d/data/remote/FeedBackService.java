/*
 * Retrofit calls for feedback. getFeedBack fetches a list from a URL the caller passes instead of
 * a fixed path, and sendFeedBack posts a prebuilt request body to /feedback/ and parses the single
 * feedback in the reply.
 */
package com.evvetia.moonplayer_gvr_2d.data.remote;

import com.evvetia.moonplayer_gvr_2d.data.model.FeedBack;
import com.evvetia.moonplayer_gvr_2d.data.model.FeedBackEntity;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

interface FeedBackService {

    @Headers("Version:1")
    @GET
    Observable<FeedBackEntity> getFeedBack(@Url String url);

    @Headers("Version:1")
    @POST("/feedback/")
    Observable<FeedBack> sendFeedBack(@Body RequestBody body);
}
