/*
 * Retrofit request for the default favourite links for a platform and language, returned as an
 * RxJava Observable of the parsed page.
 */
package com.evvetia.moonplayer_gvr_2d.data.remote;

import com.evvetia.moonplayer_gvr_2d.data.model.LinkEntity;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

interface FavoriteLinkService {

    @Headers("Version:1")
    @GET("/videolink/defaultfavorites/")
    Observable<LinkEntity> defaultFavorites(@Query("platform") int platform, @Query("lang") String language);
}
