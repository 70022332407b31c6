/*
 * A Retrofit interface that asks the backend to parse an external video page URL, along with the
 * platform code and language, sending "Version:1".
 */
package com.evvetia.moonplayer_gvr_2d.data.remote;

import com.evvetia.moonplayer_gvr_2d.data.model.OutsideChainEntity;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

interface OutsideChainService {

    @GET("/videolink/parse/")
    @Headers("Version:1")
    Observable<OutsideChainEntity> parseUrl(@Query("url") String url, @Query("platform") int platform, @Query("lang") String language);
}
