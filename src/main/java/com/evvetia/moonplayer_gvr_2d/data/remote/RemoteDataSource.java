/*
 * A singleton implementation of IRemoteDataSource. Each method takes a Retrofit service from
 * HttpServices, sometimes maps the response wrapper to its results list, and then composes
 * applySchedulers. The returned Observables send nothing until subscribed, except log, which
 * subscribes itself. Two language fields feed the requests: the integer code goes to the partner
 * and featured calls, and the string goes to the link, parse and feblack calls.
 */
package com.evvetia.moonplayer_gvr_2d.data.remote;

import com.evvetia.moonplayer.dataservice.model.AirPlayConfig;
import com.evvetia.moonplayer_gvr_2d.data.IRemoteDataSource;
import com.evvetia.moonplayer_gvr_2d.data.model.AirPlayVideoMediaEntity;
import com.evvetia.moonplayer_gvr_2d.data.model.Category;
import com.evvetia.moonplayer_gvr_2d.data.model.CategoryEntity;
import com.evvetia.moonplayer_gvr_2d.data.model.FeatureVideoMedia;
import com.evvetia.moonplayer_gvr_2d.data.model.FeaturedVideoListEntity;
import com.evvetia.moonplayer_gvr_2d.data.model.FeblackEntity;
import com.evvetia.moonplayer_gvr_2d.data.model.FeedBack;
import com.evvetia.moonplayer_gvr_2d.data.model.FeedBackEntity;
import com.evvetia.moonplayer_gvr_2d.data.model.LinkEntity;
import com.evvetia.moonplayer_gvr_2d.data.model.OutsideChainEntity;
import com.evvetia.moonplayer_gvr_2d.data.model.Partner;
import com.evvetia.moonplayer_gvr_2d.data.model.PartnerEntity;
import com.evvetia.moonplayer_gvr_2d.data.model.airplay.ServerVideo;

import java.util.List;

import okhttp3.RequestBody;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RemoteDataSource implements IRemoteDataSource {
    /**
     * Language code for the partners, categories and videos requests. It defaults to 1 until
     * initLanguage is called.
     */
    private int mCurrentLanguage = 1;
    /**
     * Locale string for the outside-chain, hot link, favorite and feblack requests. It defaults to
     * "en_US" until initStrLanguage is called.
     */
    private String mLanguageStr = "en_US";

    /**
     * The language is read when a request method builds its Observable, so only Observables
     * created after this call use the new value.
     */
    public void initLanguage(int currentLanguage) {
        mCurrentLanguage = currentLanguage;
    }

    public void initStrLanguage(String language) {
        mLanguageStr = language;
    }

    public static RemoteDataSource getInstance() {
        return InnerInstance.INSTANCE;
    }

    /**
     * subscribeOn moves the HTTP call and the map steps before it onto the io scheduler. observeOn
     * then delivers onNext and onError on the Android main thread, so subscribers can update views
     * directly.
     */
    private <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> tObservable) {
                return tObservable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    @Override
    public Observable<List<Partner>> getPartners() {
        // Always asks for 20 partners.
        return HttpServices.getInstance().getPartnerService().partners(mCurrentLanguage, 20)
                .map(new Func1<PartnerEntity, List<Partner>>() {
                    @Override
                    public List<Partner> call(PartnerEntity partnerEntity) {
                        return partnerEntity.getResults();
                    }
                })
                .compose(this.<List<Partner>>applySchedulers());
    }

    @Override
    public Observable<List<Category>> getCategories() {
        return HttpServices.getInstance().getFeatureService().categories(mCurrentLanguage)
                .map(new Func1<CategoryEntity, List<Category>>() {
                    @Override
                    public List<Category> call(CategoryEntity categoryEntity) {
                        return categoryEntity.getResults();
                    }
                })
                .compose(this.<List<Category>>applySchedulers());
    }

    @Override
    public Observable<List<FeatureVideoMedia>> getVideos(String categoryId) {
        return HttpServices.getInstance().getFeatureService().videos(mCurrentLanguage, categoryId)
                .map(new Func1<FeaturedVideoListEntity, List<FeatureVideoMedia>>() {
                    @Override
                    public List<FeatureVideoMedia> call(FeaturedVideoListEntity featuredVideoListEntity) {
                        return featuredVideoListEntity.getResults();
                    }
                })
                .map(new Func1<List<FeatureVideoMedia>, List<FeatureVideoMedia>>() {
                    @Override
                    public List<FeatureVideoMedia> call(List<FeatureVideoMedia> videoMedia2Ds) {
                        // Each parsed video has its default source prepared on the io thread
                        // before delivery. An empty list passes through unchanged.
                        for (FeatureVideoMedia video : videoMedia2Ds) {
                            video.initJsonConvertDefaultSource();
                        }
                        return videoMedia2Ds;
                    }
                })
                .compose(this.<List<FeatureVideoMedia>>applySchedulers());
    }

    @Override
    public Observable<AirPlayConfig> getServerConfig(String url) {
        return HttpServices.getInstance().getServerService().serverConfigs(url)
                .compose(this.<AirPlayConfig>applySchedulers());
    }


    @Override
    public Observable<List<ServerVideo>> getServerVideos(String url) {
        return HttpServices.getInstance().getServerService().serverVideos(url)
                .compose(this.<List<ServerVideo>>applySchedulers());
    }


    @Override
    public Observable<AirPlayVideoMediaEntity> getServerVideosV1(String url) {
        return HttpServices.getInstance().getServerService().serverVideosV1(url)
                .compose(this.<AirPlayVideoMediaEntity>applySchedulers());
    }

    @Override
    public Observable<OutsideChainEntity> getAirPlayPush(String url) {
        return HttpServices.getInstance().getServerService().getServerPush(url)
                .compose(this.<OutsideChainEntity>applySchedulers());
    }

    @Override
    public Observable<List<FeedBack>> getFeedBack(String url) {
        return HttpServices.getInstance().getFeedBackService().getFeedBack(url)
                .map(new Func1<FeedBackEntity, List<FeedBack>>() {
                    @Override
                    public List<FeedBack> call(FeedBackEntity feedBackEntity) {
                        return feedBackEntity.getResults();
                    }
                })
                .compose(this.<List<FeedBack>>applySchedulers());
    }

    @Override
    public Observable<FeedBack> sendFeedBack(RequestBody body) {
        return HttpServices.getInstance().getFeedBackService().sendFeedBack(body)
                .compose(this.<FeedBack>applySchedulers());
    }

    @Override
    public Observable<OutsideChainEntity> getOutsideChain(String url) {
        // Platform.Android sends the code 3, not the enum's ordinal.
        return HttpServices.getInstance().getOutsideChainService().parseUrl(url, Platform.Android.getValue(), mLanguageStr)
                .compose(this.<OutsideChainEntity>applySchedulers());
    }

    @Override
    public Observable<LinkEntity> getHotVideoLink() {
        // Fixed at 10 links per page. Later pages come through hotSwitch with the next URL the
        // server returns.
        return HttpServices.getInstance().getHotVideoLinkService().requestHotVideoLinks(10, Platform.Android.getValue(), mLanguageStr)
                .compose(this.<LinkEntity>applySchedulers());
    }

    @Override
    public Observable<LinkEntity> getFavorite() {
        return HttpServices.getInstance().getFavoriteLinkService().defaultFavorites(Platform.Android.getValue(), mLanguageStr)
                .compose(this.<LinkEntity>applySchedulers());
    }

    @Override
    public Observable<LinkEntity> hotSwitch(String nextUrl) {
        return HttpServices.getInstance().getHotVideoLinkService().hotSwitch(nextUrl)
                .compose(this.<LinkEntity>applySchedulers());
    }

    /**
    * save log
    * */
    @Override
    public void log(String evtName, String evtParas) {
        // Fire-and-forget: the call subscribes at once and ignores both the result and any error.
        // DeviceInfo.OPTIONS is read at call time, so the map is empty if the builder has not run
        // yet.
        MoonLogServices.getInstance().getMoonService().log(evtName,evtParas,DeviceInfo.OPTIONS)
                .compose(this.<Object>applySchedulers())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    @Override
    public Observable<FeblackEntity> getFeblackList() {
        return HttpServices.getInstance().getFeblackService().feblackList(Platform.Android.getValue(),mLanguageStr)
                .compose(this.<FeblackEntity>applySchedulers());
    }

    private static class InnerInstance {
        static RemoteDataSource INSTANCE = new RemoteDataSource();
    }

    /**
     * Each constant carries an explicit code that is sent as the "platform" query value.
     * Reordering the constants leaves the codes unchanged.
     */
    public enum Platform {
        MacAirPlay(0),
        WinAirplay(1),
        IOS(2),
        Android(3),
        Unity(4);
        private final int value;

        Platform(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
