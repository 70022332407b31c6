package com.evvetia.moonplayer_gvr_2d;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvetia.moonplayer_gvr_2d.data.remote.HttpServices;

import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The tests' loopback API server and main-looper wait. HttpServices reads moonplayer.api once per
 * run, so each test serves at that address (set to the first server's when empty), the log service's
 * (moonplayer.log) too; stop evicts the pooled connections before the server shuts down.
 */
public final class TestApi {

    public static MockWebServer start(MockWebServer server) throws IOException {
        String api = System.getProperty("moonplayer.api");
        server.start(InetAddress.getByName("127.0.0.1"), api == null ? 0 : HttpUrl.get(api).port());
        if (api == null) System.setProperty("moonplayer.api", server.url("/").toString());
        if (System.getProperty("moonplayer.log") == null)
            System.setProperty("moonplayer.log", System.getProperty("moonplayer.api"));
        return server;
    }

    public static void stop(MockWebServer server) throws IOException {
        HttpServices.getInstance().getOkHttpClient().connectionPool().evictAll();
        server.shutdown();
    }

    /** Runs the main looper, its clock moving on, until done holds. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
