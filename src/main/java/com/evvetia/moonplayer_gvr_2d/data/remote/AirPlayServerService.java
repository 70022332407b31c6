/*
 * A Retrofit interface for AirPlay server endpoints. The caller supplies each URL through @Url,
 * and every method returns an RxJava 1 Observable. The V1 listing sends a "Version:1" header and
 * parses into a wrapper entity, while serverVideos parses a bare list.
 */
package com.evvetia.moonplayer_gvr_2d.data.remote;

import com.evvetia.moonplayer.dataservice.model.AirPlayConfig;
import com.evvetia.moonplayer_gvr_2d.data.model.AirPlayVideoMediaEntity;
import com.evvetia.moonplayer_gvr_2d.data.model.OutsideChainEntity;
import com.evvetia.moonplayer_gvr_2d.data.model.airplay.ServerVideo;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

import rx.Observable;

interface AirPlayServerService {
    @Headers("Version:1")
    @GET
    Observable<AirPlayVideoMediaEntity> serverVideosV1(@Url String url);

    @GET
    Observable<List<ServerVideo>> serverVideos(@Url String url);

    @GET
    Observable<AirPlayConfig> serverConfigs(@Url String url);

    @GET()
    Observable<OutsideChainEntity> getServerPush(@Url String url);

}
