/*
 * Lazily built singleton that owns one Retrofit client for the log endpoint. The holder class
 * creates the instance on the first getInstance call, and the service proxy is built along with
 * it. Code in this package reaches the endpoint through getMoonService.
 */
package com.evvetia.moonplayer_gvr_2d.data.remote;

import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Process-wide holder of the log service, which records the app's events with the device's
 * details. Its address is the system property "moonplayer.log".
 */
public class MoonLogServices {
    /**
     * Read once, when the class loads, so setting the property afterwards has no effect. Without
     * the property, the built-in default address is used.
     */
    private static final String LOG_URL = System.getProperty("moonplayer.log", "http://api.media-service.example");

    private final MoonLogService mMoonService = new Retrofit
            .Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .baseUrl(LOG_URL)
            .build()
            .create(MoonLogService.class);

    public static MoonLogServices getInstance() {
        return InnerInstance.INSTANCE;
    }

    private MoonLogServices() {
    }

    MoonLogService getMoonService() {
        return mMoonService;
    }

    /**
     * Sends a form-encoded POST with the event name and its parameters, plus each device option as
     * a separate form field.
     */
    interface MoonLogService {
        @FormUrlEncoded
        @POST("/log/")
        Observable<Object> log(@Field("evt_name") String evtName, @Field("evt_paras") String evtParas,
                               @FieldMap Map<String, String> deviceOptions);
    }

    /**
     * The JVM initializes this holder only when getInstance first reads INSTANCE. Class
     * initialization makes this lazy creation thread-safe without explicit locks.
     */
    private static class InnerInstance {
        static MoonLogServices INSTANCE = new MoonLogServices();
    }
}
