/*
 * A Retrofit interface for the hot video link list. The first page uses a fixed path with page
 * size, platform code and language; later pages go through hotSwitch with a full next URL. Both
 * send "Version:1".
 */
package com.evvetia.moonplayer_gvr_2d.data.remote;

import com.evvetia.moonplayer_gvr_2d.data.model.LinkEntity;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

interface HotVideoLinkService {

    @Headers("Version:1")
    @GET("/videolink/hotvideolinks/")
    Observable<LinkEntity> requestHotVideoLinks(@Query("page_size") int pageSize, @Query("platform") int platform, @Query("lang") String language);

    @Headers("Version:1")
    @GET
    Observable<LinkEntity> hotSwitch(@Url String url);
}
