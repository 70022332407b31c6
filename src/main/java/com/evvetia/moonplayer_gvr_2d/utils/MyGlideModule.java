/*
 * Plugs an OkHttp client with 300-second connect, read and write timeouts into Glide, so GlideUrl
 * loads that produce an InputStream go through that client, while the builder options stay at
 * Glide's defaults.
 */
package com.evvetia.moonplayer_gvr_2d.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyGlideModule extends OkHttpGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(300, TimeUnit.SECONDS);
        builder.writeTimeout(300, TimeUnit.SECONDS);
        builder.connectTimeout(300, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = builder.build();
        OkHttpUrlLoader.Factory factory = new OkHttpUrlLoader.Factory(okHttpClient);
        // Registering a factory for the GlideUrl to InputStream pair replaces the loader for that
        // pair, so these timeouts apply to those loads.
        glide.register(GlideUrl.class, InputStream.class, factory);

    }
}
