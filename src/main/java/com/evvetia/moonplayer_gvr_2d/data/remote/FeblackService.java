/*
 * Retrofit request for the feblack list of a platform and language, delivered as an Observable of
 * the parsed page.
 */
package com.evvetia.moonplayer_gvr_2d.data.remote;

import com.evvetia.moonplayer_gvr_2d.data.model.FeblackEntity;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

interface FeblackService {

    @Headers("Version:1")
    @GET("/feblack/")
    Observable<FeblackEntity> feblackList(@Query("platform") int platform, @Query("lang") String language);
}
