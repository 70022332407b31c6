/*
 * Tests the remote data source's HTTP calls against a MockWebServer at the address TestApi stores
 * in moonplayer.api. Each test enqueues one canned response, calls the singleton source, waits
 * through result for the Observable's value or error, and then checks the parsed models and the
 * recorded request line, path, headers or form body. initLanguage sets the lang value that later
 * requests put in their query.
 */
package com.evvetia.moonplayer_gvr_2d.data.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.evvetia.moonplayer_gvr_2d.TestApi;
import com.evvetia.moonplayer_gvr_2d.data.model.FeatureVideoMedia;
import com.evvetia.moonplayer_gvr_2d.data.model.Partner;
import com.evvetia.moonplayer_gvr_2d.utils.LanguageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class RemoteDataSourceTest {
    private final MockWebServer mServer = new MockWebServer();
    private final RemoteDataSource mSource = RemoteDataSource.getInstance();

    @Before
    public void setUp() throws Exception {
        TestApi.start(mServer);
    }

    @After
    public void tearDown() throws Exception {
        TestApi.stop(mServer);
    }

    /**
     * Keeps the last value or the error in a one-slot box; polls up to 500 times at 10 ms, idling
     * the main looper each round so results delivered there arrive, and fails if nothing came.
     */
    private static Object result(Observable<?> observable) throws Exception {
        Object[] box = new Object[1];
        observable.subscribe(value -> box[0] = value, error -> box[0] = error);
        for (int i = 0; i < 500 && box[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (box[0] == null) fail("no result");
        return box[0];
    }

    @Test
    @SuppressWarnings("unchecked")
    public void featuredVideosPlayFromTheirDefaultSource() throws Exception {
        // Language 1 appears as lang=1 in the request's query.
        mSource.initLanguage(1);
        mServer.enqueue(new MockResponse().setBody("{\"results\":["
                + "{\"name\":\"A\",\"sources\":[{\"url\":\"http://127.0.0.1/a-hd.mp4\",\"quality\":2},"
                + "{\"url\":\"http://127.0.0.1/a-sd.mp4\",\"quality\":1}]},"
                + "{\"name\":\"B\",\"sources\":[{\"url\":\"http://127.0.0.1/b.mp4\",\"quality\":1}]}],\"next\":null}"));
        List<FeatureVideoMedia> videos = (List<FeatureVideoMedia>) result(mSource.getVideos("7"));
        assertEquals(2, videos.size());
        // A lists two sources; the first, with quality 2, is returned as its path rather than the
        // quality-1 one.
        assertEquals("http://127.0.0.1/a-hd.mp4", videos.get(0).getPath());
        assertEquals("http://127.0.0.1/b.mp4", videos.get(1).getPath());
        RecordedRequest request = mServer.takeRequest();
        // The category id passed to getVideos follows lang in the query.
        assertEquals("/featured/videos/?lang=1&category_id=7", request.getPath());
        assertEquals("1", request.getHeader("Version"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void partnersOfTheCurrentLanguage() throws Exception {
        mSource.initLanguage(0);
        mServer.enqueue(new MockResponse().setBody(
                "{\"results\":[{\"name\":\"P\",\"logo\":\"http://127.0.0.1/p.png\",\"url\":\"http://127.0.0.1/p\"}]}"));
        List<Partner> partners = (List<Partner>) result(mSource.getPartners());
        assertEquals(1, partners.size());
        assertEquals("P", partners.get(0).getName());
        assertEquals("http://127.0.0.1/p.png", partners.get(0).getLogo());
        // Partner requests carry a fixed page_size of 20 after lang.
        assertEquals("/partners/?lang=0&page_size=20", mServer.takeRequest().getPath());
    }

    @Test
    public void aLogReachesTheServerWithTheDevicesValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A phone has a device id; Robolectric's has none until it is given one.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // Built after the device id is set, so the log below can send that id as client_id.
        new DeviceInfo.Builder(app).build();
        mServer.enqueue(new MockResponse().setBody("{}"));
        mSource.log("page_view", "flat");
        RecordedRequest request = mServer.takeRequest(5, TimeUnit.SECONDS);
        // The log is a POST to /log/ on the address in moonplayer.log, which TestApi points at
        // this same server.
        assertEquals("POST /log/ HTTP/1.1", request.getRequestLine());
        Map<String, String> fields = new HashMap<>();
        // The body is form-encoded: split on '&', then on the first '=' only so a value containing
        // '=' stays whole, then URL-decoded.
        for (String field : request.getBody().readUtf8().split("&")) {
            String[] pair = field.split("=", 2);
            fields.put(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
        }
        assertEquals("page_view", fields.get("evt_name"));
        assertEquals("356938035643809", fields.get("client_id"));
        assertEquals(LanguageUtils.currentLanguageStr(app), fields.get("language"));
        // The time zone is sent as its short standard-time name, without daylight saving.
        assertEquals(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT), fields.get("timezone"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), fields.get("device_os_version"));
        assertEquals(Build.BRAND, fields.get("device_brand"));
    }

    @Test
    public void failingCallReachesOnError() throws Exception {
        mServer.enqueue(new MockResponse().setResponseCode(500));
        // A 500 status ends in the error callback, so result returns a Throwable.
        assertTrue(result(mSource.getPartners()) instanceof Throwable);
    }
}
