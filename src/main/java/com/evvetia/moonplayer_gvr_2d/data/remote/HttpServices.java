/*
 * A single holder for one OkHttpClient and one Retrofit instance built on that client, with Gson
 * conversion and RxJava call adapters. The package-private getters turn the Retrofit instance into
 * service proxies for RemoteDataSource. Raw requests, such as subtitle downloads, use the same
 * client through getOkHttpClient.
 */
package com.evvetia.moonplayer_gvr_2d.data.remote;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpServices {
    /**
     * Read once when the class initializes. It takes the "moonplayer.api" system property and
     * falls back to the built-in default, so setting the property later has no effect.
     */
    private static final String BASE_URL = System.getProperty("moonplayer.api", "http://api.media-service.example");

    private final OkHttpClient mOkHttpClient = new OkHttpClient
            .Builder()
            .build();
    private final Retrofit mRetrofit = new Retrofit
            .Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .baseUrl(BASE_URL)
            .client(mOkHttpClient)
            .build();

    public static HttpServices getInstance() {
        return InnerInstance.INSTANCE;
    }

    private HttpServices() {
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Each getter calls create again and returns a new proxy. All proxies share the same Retrofit
     * instance and client.
     */
    PartnerService getPartnerService() {
        return mRetrofit.create(PartnerService.class);
    }

    FeaturedService getFeatureService() {
        return mRetrofit.create(FeaturedService.class);
    }

    AirPlayServerService getServerService() {
        return mRetrofit.create(AirPlayServerService.class);
    }

    FeedBackService getFeedBackService() {
        return mRetrofit.create(FeedBackService.class);
    }

    OutsideChainService getOutsideChainService() {
        return mRetrofit.create(OutsideChainService.class);
    }

    HotVideoLinkService getHotVideoLinkService() {
        return mRetrofit.create(HotVideoLinkService.class);
    }

    FavoriteLinkService getFavoriteLinkService() {
        return mRetrofit.create(FavoriteLinkService.class);
    }

    FeblackService getFeblackService() {
        return mRetrofit.create(FeblackService.class);
    }

    /**
     * The holder class loads on the first getInstance call. The JVM initializes it only once, so
     * concurrent first callers receive the same instance.
     */
    private static class InnerInstance {
        static HttpServices INSTANCE = new HttpServices();
    }

}
