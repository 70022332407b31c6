/*
 * Scans the Wi-Fi subnet for servers by replacing the last part of the phone's IP with each host
 * number from 1 to 255 and requesting that host's config URL on a pool of four threads, with
 * 2-second connect and read timeouts. Each reply with a 2xx status posts the URL to the listener
 * on the main thread. Scan requests also count toward progress, and the 255th one to finish posts
 * completion. submitHttpRequest sends one request to a given address outside the count. stop shuts
 * the pool down; start rebuilds it.
 */
package com.evvetia.moonplayer_gvr_2d.list.airplay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.evvetia.moonplayer.utils.net.NetUtils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
    * generator http://192.168.1.x:20066/config
    * eg: http://192.168.1.189:20066/config
    * x: 1 - 255
    * http://192.168.1.1:20066/config
    * http://192.168.1.2:20066/config
    * http://192.168.1.3:20066/config
    * http://192.168.1.4:20066/config
    * ......
    */
public class HttpSearch implements IAirPlaySearch{

    private static final String KEY_ADDRESS = "mAddress";
    private static final int HTTP_ADDRESS_COUNT = 255;
    private static final int UPDATE_PROGRESS = 0;
    private static final int SEARCH_COMPLETED = 1;
    private static final int DISCOVERY_AIRPLAY = 2;
    private static final int THREAD_POOL_SIZE = 4;

    private OkHttpClient mOkHttpClient;
    private ExecutorService mThreadPool;
    private IAirPlayListener mListener;
    private Context mContext;
    /**
     * Number of finished scan requests. It is volatile so the main-thread handler reads a recent
     * value; increments go through the synchronized addSearchIndex because ++ alone is not atomic.
     */
    private volatile int mSearchIndex = 0;

    /**
     * Turns worker-thread messages into listener calls on the main looper; once destroy clears the
     * listener, messages are dropped.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mListener == null) {
                return;
            }
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    // Example: 64 finished requests give (64 / 255) * 100 = 25.09, truncated to
                    // 25; 255 give 100.
                    mListener.onProgress((int) (((mSearchIndex * 1.0f) / HTTP_ADDRESS_COUNT) * 100));
                    break;
                case SEARCH_COMPLETED:
                    mListener.onSearchCompleted();
                    break;
                case DISCOVERY_AIRPLAY:
                    Bundle bundle = msg.getData();
                    mListener.onDiscoveryServer(bundle.getString(KEY_ADDRESS));
                    break;
            }

        }
    };

    private HttpSearch(Context context) {
        mContext = context;
        mThreadPool = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(2L, TimeUnit.SECONDS)
                .readTimeout(2L, TimeUnit.SECONDS)
                .build();
    }

    public static IAirPlaySearch newInstance(Context context) {
        return new HttpSearch(context);
    }

    /**
     * Within one scan each request gets a distinct count, so only one of them sees 255 and posts
     * completion.
     */
    private synchronized int addSearchIndex() {
        return ++mSearchIndex;
    }

    @Override
    public void submitHttpRequest(String address) {
        // Passing true leaves these requests out of the progress count and the completion check.
        mThreadPool.submit(new HttpRequest(address + "/config", true));
    }

    @Override
    public void setAirPlayListener(IAirPlayListener airPlayListener) {
        mListener = airPlayListener;
    }

    /**
     * Resetting the count before submitting means a scan started while another runs shares one
     * counter with it.
     */
    @Override
    public void start() {
        if (mThreadPool.isShutdown()) {
            mThreadPool = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
        }
        //each scan counts its progress from zero
        mSearchIndex = 0;
        String ipAddr = NetUtils.getWifiIpAddress(mContext);
        if (ipAddr == null || ipAddr.length() == 0) {
            return;
        }
        // An address without a dot yields no prefix, so no scan starts.
        int lastDotIndex = ipAddr.lastIndexOf('.');
        if (lastDotIndex < 0) {
            return;
        }
        String subnetPrefix = ipAddr.substring(0, lastDotIndex + 1);
        int i = 0, j = 0;
        // i steps 0, 4, ..., 252 and j runs 1 to 4, so i + j covers 1 to 255 once each; at i =
        // 252, j = 4 gives 256 and stops. The phone's own address is included.
        for (i = 0; i <= HTTP_ADDRESS_COUNT; i += THREAD_POOL_SIZE) {
            for (j = 1; j <= THREAD_POOL_SIZE; j++) {
                if (i + j > HTTP_ADDRESS_COUNT) {
                    //past the last host address
                    break;
                }
                mThreadPool.submit(new HttpRequest(generatorAddress(subnetPrefix, i, j), false));
            }
        }
    }

    private String generatorAddress(String subnetPrefix, int i, int j) {
        return "http://" + subnetPrefix + (i + j) + ":20066/config";
    }

    @Override
    public void stop() {
        // shutdownNow discards queued requests, so a stopped scan never reaches 255 and never
        // posts completion.
        mThreadPool.shutdownNow();
    }

    @Override
    public void destroy() {
        stop();
        mThreadPool = null;
        mContext = null;
        mListener = null;
        mOkHttpClient = null;
    }

    @Override
    public boolean isRunning() {
        // The count stops at 255, which still passes the check, so a finished scan counts as
        // running until stop() shuts the pool down.
        return mThreadPool != null && !mThreadPool.isShutdown() && mSearchIndex <= HTTP_ADDRESS_COUNT;
    }

    private class HttpRequest implements Runnable {

        private final String mAddress;
        private boolean mIsAuto;

        HttpRequest(String address, boolean isAuto) {
            mAddress = address;
            mIsAuto = isAuto;
        }

        /**
         * A scan request is counted even when it throws an IOException, so unreachable hosts still
         * advance progress.
         */
        @Override
        public void run() {
            //submit Http config request
            Request request = new Request.Builder()
                    .url(mAddress)
                    .build();
            try {
                // The call blocks this pool thread for up to the client's 2-second timeouts.
                Response response = mOkHttpClient.newCall(request).execute();
                // A non-2xx reply is no server, but still counts toward the progress below.
                if (response.isSuccessful() && mHandler != null) {
                    mHandler.sendMessage(generatorMsg(mAddress));
                }
                // Closing the response frees its connection back to the client.
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!mIsAuto) {
                int searchIndex = addSearchIndex();
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(UPDATE_PROGRESS);
                    if (searchIndex == HTTP_ADDRESS_COUNT) {
                        mHandler.sendEmptyMessage(SEARCH_COMPLETED);
                    }
                }
            }

        }

        @NonNull
        private Message generatorMsg(String address) {
            // Message.obtain reuses a pooled message; the address goes in a Bundle under
            // KEY_ADDRESS for handleMessage to read back.
            Message msg = Message.obtain();
            msg.what = DISCOVERY_AIRPLAY;
            Bundle bundle = new Bundle();
            bundle.putString(KEY_ADDRESS, address);
            msg.setData(bundle);
            return msg;
        }
    }


}
