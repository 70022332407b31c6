/*
 * Opens WebActivity with "TYPE" and "URL" extras against a loopback MockWebServer that TestApi
 * starts and stops. It checks the plain page mode, the paged hot-link list of the link-play mode,
 * play requests that ask the API to parse the page, and the clipboard offer shown when the window
 * gains focus. Answers are handled off the main thread, so answer() waits for each request and
 * then idles the main looper repeatedly so that the posted callbacks run. Popups are read back as
 * the latest PopupWindow the application shadow recorded.
 */
package com.evvetia.moonplayer_gvr_2d.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvetia.moonplayer.dataservice.model.BaseVideoMedia;
import com.evvetia.moonplayer_gvr_2d.R;
import com.evvetia.moonplayer_gvr_2d.TestApi;
import com.evvetia.moonplayer_gvr_2d.player.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {
    /**
     * Only the address the shadow WebView records is checked, so the page itself is never served.
     */
    private static final String PAGE = "http://127.0.0.1:9/page.html";
    /**
     * The parse request's path must start with PAGE percent-encoded as the url query parameter,
     * followed by platform=3.
     */
    private static final String PARSE = "/videolink/parse/?url=http%3A%2F%2F127.0.0.1%3A9%2Fpage.html&platform=3";
    private final MockWebServer mServer = new MockWebServer();
    private WebActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestApi.start(mServer);
    }

    @After
    public void tearDown() throws Exception {
        TestApi.stop(mServer);
    }

    private void open(int type, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("TYPE", type).putExtra("URL", url);
        mActivity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private WebView web() {
        return (WebView) mActivity.findViewById(R.id.web_view);
    }

    /** Waits for the request to the loopback server and runs what its answer posted. */
    private String answer() throws Exception {
        // takeRequest with a timeout returns null if nothing arrives within 5 s, so a missing
        // request fails here at getPath.
        String path = mServer.takeRequest(5, TimeUnit.SECONDS).getPath();
        // 50 rounds of a 10 ms sleep followed by an idle give the network thread about half a
        // second to post its result, and each idle runs whatever has been posted so far.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return path;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void typeOnePageLoadsItsUrlAndBackWalksHistoryThenCloses() {
        open(1, "www.example.org/a");
        assertEquals("http://www.example.org/a", shadowOf(web()).getLastLoadedUrl());
        shadowOf(web()).setCanGoBack(true);
        // While the WebView can go back, back walks its history and the activity stays open. Once
        // canGoBack is false, back finishes the activity.
        mActivity.onBackPressed();
        assertEquals(1, shadowOf(web()).getGoBackInvocations());
        assertFalse(mActivity.isFinishing());
        shadowOf(web()).setCanGoBack(false);
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void linkPlayPageListsHotLinksPageByPageAndOpensThem() throws Exception {
        // The first hot-link page is empty, and its next field points at page 2 on the same
        // server. Page 2 holds one link, and its null next field ends the paging.
        mServer.enqueue(new MockResponse().setBody("{\"results\":[],\"next\":\"" + mServer.url("/videolink/hotvideolinks/?page=2") + "\"}"));
        mServer.enqueue(new MockResponse().setBody("{\"results\":[{\"title\":\"B\",\"url\":\"http://127.0.0.1:9/b\"}],\"next\":null}"));
        // Type 2 with an empty URL opens the link-play page, which requests the first hot-link
        // page straight away.
        open(2, "");
        answer();
        // The switch button fetches the page named by the previous answer's next field.
        mActivity.findViewById(R.id.bt_switch).performClick();
        assertEquals("/videolink/hotvideolinks/?page=2", answer());
        RecyclerView hot = (RecyclerView) mActivity.findViewById(R.id.rv_hot);
        // Clicking the hot link loads its url into the WebView.
        hot.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("http://127.0.0.1:9/b", shadowOf(web()).getLastLoadedUrl());

        ((TextView) mActivity.findViewById(R.id.et_url)).setText("no link");
        mActivity.findViewById(R.id.bt_go).performClick();
        assertEquals(mActivity.getString(R.string.uri_illegal), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playAsksTheApiToParseThePageAndStartsThePlayer() throws Exception {
        open(1, PAGE);
        // An answer with code 404 and a null result shows the web_no_video toast.
        mServer.enqueue(new MockResponse().setBody("{\"code\":404,\"message\":\"no video found\",\"result\":null}"));
        mActivity.findViewById(R.id.bt_more).performClick();
        popup().getContentView().findViewById(R.id.tv_more_normal_play).performClick();
        answer();
        assertEquals(mActivity.getString(R.string.web_no_video), ShadowToast.getTextOfLatestToast());

        mServer.enqueue(new MockResponse().setBody("{\"code\":200,\"message\":\"ok\",\"result\":{\"title\":\"T\","
                + "\"sources\":[{\"url\":\"http://127.0.0.1:9/v.mp4\",\"quality\":1}]}}"));
        mActivity.findViewById(R.id.bt_more).performClick();
        // Both play entries send the parse request. For a result with sources, PlayerActivity
        // receives media whose path is the first source's url.
        popup().getContentView().findViewById(R.id.tv_more_vr_play).performClick();
        assertTrue(answer().startsWith(PARSE));
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/v.mp4", ((BaseVideoMedia) intent.getParcelableExtra("Video")).getPath());
    }

    @Test
    public void clipboardLinkIsOfferedOnceAndPlays() throws Exception {
        open(1, "http://127.0.0.1:9/");
        ((ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, "watch " + PAGE + " now"));
        mActivity.onWindowFocusChanged(true);
        TextView offered = (TextView) popup().getContentView().findViewById(R.id.tv_clipboard_url);
        assertEquals(PAGE, offered.getText().toString());
        popup().getContentView().findViewById(R.id.tv_play).performClick();
        // After play is chosen, a second focus gain must not show the offer again for the same
        // clip.
        mActivity.onWindowFocusChanged(true);
        assertFalse(popup().isShowing());
        // Playing the offered address asks the API to parse it.
        assertTrue(answer().startsWith(PARSE));
    }
}
