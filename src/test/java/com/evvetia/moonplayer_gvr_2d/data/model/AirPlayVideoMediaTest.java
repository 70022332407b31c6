/*
 * Tests the AirPlay media model against a MockWebServer started through TestApi. connect sets the
 * static AirPlayServerManager.SERVER to that server's address with or without version6, and
 * tearDown clears it again, because getPath and subtitle downloads read it. For an older server
 * the URL is built from parent path and name, while version6 keeps the stored path. Subtitle
 * downloads run through HttpServices' client and report the saved file's path into a queue that
 * the test polls.
 */
package com.evvetia.moonplayer_gvr_2d.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import com.evvetia.moonplayer.dataservice.model.AirPlayConfig;
import com.evvetia.moonplayer_gvr_2d.TestApi;
import com.evvetia.moonplayer_gvr_2d.data.remote.HttpServices;
import com.evvetia.moonplayer_gvr_2d.list.airplay.AirPlayServerManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AirPlayVideoMediaTest {
    /**
     * A single SRT cue; the downloaded file's text must equal it byte for byte.
     */
    private static final String SRT = "1\n00:00:01,000 --> 00:00:02,000\nHello\n";
    private final MockWebServer mServer = new MockWebServer();
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Receives the saved subtitle path from the asynchronous download callback; tests poll it with
     * a timeout.
     */
    private final BlockingQueue<String> mOpened = new ArrayBlockingQueue<>(2);
    private String mAddress;

    @Before
    public void setUp() throws Exception {
        TestApi.start(mServer);
        // The port may be the fixed one taken from moonplayer.api, so the address is built from
        // the port the server actually bound.
        mAddress = "http://127.0.0.1:" + mServer.getPort();
    }

    @After
    public void tearDown() throws Exception {
        AirPlayServerManager.SERVER = null;
        TestApi.stop(mServer);
    }

    private void connect(boolean version6) {
        AirPlayServerManager.SERVER = new AirPlayConfig();
        AirPlayServerManager.SERVER.setAddress(mAddress);
        AirPlayServerManager.SERVER.setVersion6(version6);
    }

    /** Made as transformToMedia makes an older server's entry: the parent path holds the address. */
    private AirPlayVideoMedia olderServerMedia(String subtitle) {
        AirPlayVideoMedia media = new AirPlayVideoMedia();
        // An older server's entry carries the full server address in its parent path.
        media.setParentPath(mAddress + "/dir");
        media.setName("a.mp4");
        media.setCurrentSubtitleName(subtitle);
        return media;
    }

    @Test
    public void parcelRoundTrip() {
        AirPlayVideoMedia media = new Gson().fromJson("{\"name\":\"a.mp4\",\"path\":\"http://127.0.0.1/dir/a.mp4\","
                + "\"thumbnail\":\"t.jpg\",\"parentPath\":\"/dir/\",\"subtitles\":[\"a.srt\"],\"fileSize\":12}",
                AirPlayVideoMedia.class);
        media.setCurrentSubtitleName("a.srt");
        // A nested sub video checks that the list and its parent path survive the parcel.
        media.setSubVideos(Collections.singletonList(olderServerMedia(null)));
        Parcel parcel = Parcel.obtain();
        media.writeToParcel(parcel, 0);
        // createFromParcel reads from the current position, which writeToParcel left at the end.
        parcel.setDataPosition(0);
        AirPlayVideoMedia copy = AirPlayVideoMedia.CREATOR.createFromParcel(parcel);
        assertEquals(media, copy);
        assertEquals("t.jpg", copy.getThumbnail());
        assertEquals(Collections.singletonList("a.srt"), copy.getSubtitles());
        assertEquals(12, copy.getFileSize());
        assertEquals("a.srt", copy.getCurrentSubtitleName());
        assertEquals(mAddress + "/dir", copy.getSubVideos().get(0).getParentPath());
        connect(true);
        // With version6 the stored path comes back unchanged instead of parent path plus name.
        assertEquals("http://127.0.0.1/dir/a.mp4", copy.getPath());
    }

    @Test
    public void olderServerPlaysFromParentPathAndName() {
        connect(false);
        // mAddress + "/dir" joined with "a.mp4" gives mAddress + "/dir/a.mp4".
        assertEquals(mAddress + "/dir/a.mp4", olderServerMedia(null).getPath());
    }

    @Test
    public void subtitleIsDownloadedIntoTheCacheAndOpened() throws Exception {
        connect(false);
        mServer.enqueue(new MockResponse().setBody(SRT));
        // True means the request was started; the saved file's path arrives later through mOpened.
        assertTrue(olderServerMedia("a.srt").downloadSubtitle(mContext, mOpened::add));
        String path = mOpened.poll(5, TimeUnit.SECONDS);
        // The request path is the parent path's path part followed by the subtitle name: "/dir"
        // and "a.srt" give "/dir/a.srt".
        assertEquals("/dir/a.srt", mServer.takeRequest().getPath());
        assertEquals(new File(mContext.getExternalCacheDir(), "a.srt").getAbsolutePath(), path);
        assertEquals(SRT, new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));

        connect(true);
        AirPlayVideoMedia media = new AirPlayVideoMedia();
        // With version6 the parent path is relative, so the request goes to SERVER's address with
        // path "/v6/b.srt".
        media.setParentPath("/v6/");
        media.setCurrentSubtitleName("b.srt");
        mServer.enqueue(new MockResponse().setBody(SRT));
        assertTrue(media.downloadSubtitle(mContext, mOpened::add));
        assertEquals(new File(mContext.getExternalCacheDir(), "b.srt").getAbsolutePath(), mOpened.poll(5, TimeUnit.SECONDS));
        assertEquals("/v6/b.srt", mServer.takeRequest().getPath());
    }

    @Test
    public void subtitleNameLeavingTheCacheIsRefused() throws Exception {
        connect(false);
        mServer.enqueue(new MockResponse().setBody(SRT));
        // The name is still accepted and the request sent; the refusal happens once the response
        // is to be written.
        assertTrue(olderServerMedia("../escape.srt").downloadSubtitle(mContext, mOpened::add));
        mServer.takeRequest();
        // Waits up to about 5 s for the client's running calls to reach zero, so the checks below
        // see the response fully handled.
        for (int i = 0; i < 500 && HttpServices.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0; i++)
            Thread.sleep(10);
        assertNull(mOpened.poll());
        // Following "../" would place escape.srt beside the cache folder; the file must not exist
        // there.
        assertFalse(new File(mContext.getExternalCacheDir().getParentFile(), "escape.srt").exists());
    }
}
