/*
 * Drives the more-options screen under Robolectric against a loopback MockWebServer, which TestApi
 * starts before each test and stops after it, so every network call gets a canned answer.
 * MockWebServer answers requests in the order answers were enqueued. For that reason start queues
 * the partner list before the activity is set up, because the partner request is made during
 * setup. The tests then click rows of the options RecyclerView and check three things: the Intent
 * the activity shadow recorded, the partner list that appears inside the third row, and the
 * feedback screen's GET and POST. TestApi.idleUntil waits for views that change only after an
 * asynchronous answer has been handled.
 */
package com.evvetia.moonplayer_gvr_2d.moreoption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvetia.moonplayer_gvr_2d.R;
import com.evvetia.moonplayer_gvr_2d.TestApi;
import com.evvetia.moonplayer_gvr_2d.feedback.FeedBackActivity;
import com.evvetia.moonplayer_gvr_2d.web.FAQActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MoreOptionsActivityTest {
    /**
     * JUnit 4 makes a new instance for each test, so queued answers and recorded requests never
     * carry over from one test to the next.
     */
    private final MockWebServer mServer = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        TestApi.start(mServer);
    }

    @After
    public void tearDown() throws Exception {
        TestApi.stop(mServer);
    }

    private MoreOptionsActivity start(String partners) {
        // The partner JSON objects are pasted into a results array, so start("") gives an empty
        // list. This answer must be queued before setupActivity, because setup sends the partner
        // request.
        mServer.enqueue(new MockResponse().setBody("{\"results\":[" + partners + "]}"));
        return Robolectric.setupActivity(MoreOptionsActivity.class);
    }

    @Test
    public void listsTheOptionsAndHelpOpensTheFaqPage() throws Exception {
        MoreOptionsActivity activity = start("");
        RecyclerView options = (RecyclerView) activity.findViewById(R.id.rv_more_options);
        // Three children means exactly three option rows were laid out: row 0 is Help, row 1 is
        // the feedback row clicked in the third test, and row 2 is About.
        assertEquals(3, options.getChildCount());
        assertEquals("Help", ((TextView) options.getChildAt(0).findViewById(R.id.tv_option_title)).getText().toString());
        assertEquals("About", ((TextView) options.getChildAt(2).findViewById(R.id.tv_option_title)).getText().toString());
        options.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FAQActivity.class.getName(), intent.getComponent().getClassName());
        // FAQActivity takes the page to show from the "URL" extra, which here is the faq string
        // resource.
        assertEquals(activity.getString(R.string.faq), intent.getStringExtra("URL"));
    }

    @Test
    public void infoShowsVersionAndPartnersThatOpenTheirPage() throws Exception {
        MoreOptionsActivity activity = start("{\"name\":\"P1\"},{\"name\":\"P2\",\"url\":\"http://127.0.0.1/p2\"}");
        // takeRequest returns the oldest recorded request, which is the partner request made
        // during setup, together with the query the API is expected to receive.
        assertEquals("/partners/?lang=1&page_size=20", mServer.takeRequest().getPath());
        final RecyclerView options = (RecyclerView) activity.findViewById(R.id.rv_more_options);
        // Clicking the About row expands it. Its partner list fills only once the answer is bound,
        // which is why the test waits for two children.
        options.getChildAt(2).performClick();
        TestApi.idleUntil(() -> ((RecyclerView) options.getChildAt(2).findViewById(R.id.rv_partners)).getChildCount() == 2);
        RecyclerView partners = (RecyclerView) options.getChildAt(2).findViewById(R.id.rv_partners);
        assertTrue(partners.isShown());
        assertEquals("Version 1.0", ((TextView) options.getChildAt(2).findViewById(R.id.tv_app_version)).getText().toString());
        assertEquals("P2", ((TextView) partners.getChildAt(1).findViewById(R.id.tv_partner_name)).getText().toString());
        // P1 has no url, so clicking it must start no activity. P2's url is passed to FAQActivity
        // as the "URL" extra.
        partners.getChildAt(0).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        partners.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FAQActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/p2", intent.getStringExtra("URL"));
        // A second click on the About row collapses it, and the wait checks that the partner list
        // is hidden again.
        options.getChildAt(2).performClick();
        TestApi.idleUntil(() -> !options.getChildAt(2).findViewById(R.id.rv_partners).isShown());
    }

    @Test
    public void feedbackIsListedSentAndListedAgain() throws Exception {
        MoreOptionsActivity more = start("");
        ((RecyclerView) more.findViewById(R.id.rv_more_options)).getChildAt(1).performClick();
        Intent intent = shadowOf(more).getNextStartedActivity();
        // Discards the partner request left over from start, so that the later takeRequest sees
        // the feedback list request.
        mServer.takeRequest();
        mServer.enqueue(new MockResponse().setBody("{\"results\":[{\"content\":\"old\"}]}"));
        // Builds the feedback screen from the exact Intent the feedback row started, so its extras
        // reach it as they would in the app.
        Activity activity = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_feedback);
        // Waits for the GET answer holding one old entry to fill the list.
        TestApi.idleUntil(() -> list.getCount() == 1);
        assertEquals("/feedback/", mServer.takeRequest().getPath());

        ((TextView) activity.findViewById(R.id.et_feedback_content)).setText("  ");
        // Content made only of spaces is not sent: the request count stays at 2, the partner GET
        // plus the feedback GET.
        activity.findViewById(R.id.btn_feedback_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, mServer.getRequestCount());

        // The 201 answer echoes the posted content, and the list grows to two entries once it is
        // handled.
        mServer.enqueue(new MockResponse().setResponseCode(201).setBody("{\"content\":\"Nice app\"}"));
        ((TextView) activity.findViewById(R.id.et_feedback_content)).setText(" Nice app ");
        activity.findViewById(R.id.btn_feedback_send).performClick();
        TestApi.idleUntil(() -> list.getCount() == 2);
        RecordedRequest request = mServer.takeRequest();
        assertEquals("POST /feedback/ HTTP/1.1", request.getRequestLine());
        // The body shows the content trimmed of its outer spaces and form-encoded, with the inner
        // space written as %20.
        assertEquals("content=Nice%20app", request.getBody().readUtf8());
        assertEquals("Nice app", list.getItemAtPosition(1));
        // After a successful send the input field is emptied.
        assertEquals("", ((TextView) activity.findViewById(R.id.et_feedback_content)).getText().toString());
    }
}
