/*
 * Retrofit request for one page of partners in the given language, with the page size chosen by
 * the caller.
 */
package com.evvetia.moonplayer_gvr_2d.data.remote;

import com.evvetia.moonplayer_gvr_2d.data.model.PartnerEntity;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

interface PartnerService {

    @Headers("Version:1")
    @GET("/partners/")
    Observable<PartnerEntity> partners(@Query("lang") int language, @Query("page_size") int pageSize);
}
