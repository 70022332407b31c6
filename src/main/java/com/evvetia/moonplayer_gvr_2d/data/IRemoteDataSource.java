/*
 * Declares network-side fetches for partners, categories, videos per category, server video lists,
 * feedback, outside-chain entities, AirPlay configs, hot and favorite links and Feblack lists.
 * Every method except log returns an rx Observable, so callers choose threads and handle failures
 * by subscribing. Several methods take the url to call as an argument, and sendFeedBack takes a
 * prebuilt OkHttp RequestBody.
 */
package com.evvetia.moonplayer_gvr_2d.data;

import com.evvetia.moonplayer.dataservice.model.AirPlayConfig;
import com.evvetia.moonplayer_gvr_2d.data.model.AirPlayVideoMediaEntity;
import com.evvetia.moonplayer_gvr_2d.data.model.Category;
import com.evvetia.moonplayer_gvr_2d.data.model.FeatureVideoMedia;
import com.evvetia.moonplayer_gvr_2d.data.model.FeblackEntity;
import com.evvetia.moonplayer_gvr_2d.data.model.FeedBack;
import com.evvetia.moonplayer_gvr_2d.data.model.LinkEntity;
import com.evvetia.moonplayer_gvr_2d.data.model.OutsideChainEntity;
import com.evvetia.moonplayer_gvr_2d.data.model.Partner;
import com.evvetia.moonplayer_gvr_2d.data.model.airplay.ServerVideo;

import java.util.List;

import okhttp3.RequestBody;

import rx.Observable;

public interface IRemoteDataSource {
    Observable<List<Partner>> getPartners();

    Observable<List<FeatureVideoMedia>> getVideos(String categoryId);

    Observable<List<Category>> getCategories();

    /**
     * getServerVideosV1 and getServerVideos take the same kind of url argument but differ in
     * result: a single wrapping entity versus a plain list.
     */
    Observable<AirPlayVideoMediaEntity> getServerVideosV1(String url);

    Observable<List<FeedBack>> getFeedBack(String url);

    Observable<FeedBack> sendFeedBack(RequestBody body);

    Observable<List<ServerVideo>> getServerVideos(String url);

    //获取OutsideChain
    Observable<OutsideChainEntity> getOutsideChain(String url);

    //获取AirPlayConfig
    Observable<AirPlayConfig> getServerConfig(String url);

    void log(String evtName, String evtParas);

    Observable<OutsideChainEntity> getAirPlayPush(String url);

    Observable<LinkEntity> getHotVideoLink();

    Observable<LinkEntity> getFavorite();

    Observable<LinkEntity> hotSwitch(String url);

    Observable<FeblackEntity> getFeblackList();

}
