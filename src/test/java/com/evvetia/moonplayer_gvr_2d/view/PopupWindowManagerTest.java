/*
 * Builds subtitle and audio-track popups with PopupWindowManager, clicks their list rows through
 * performItemClick, and records every listener call in mPicked. An empty subtitle list must give
 * no popup and a toast. Clicking the entry that is already current must call no listener, while
 * clicking another entry passes its name or its track index.
 */
package com.evvetia.moonplayer_gvr_2d.view;

import android.content.Context;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.EasyMovieTexture.TrackItem;
import com.evvetia.moonplayer_gvr_2d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PopupWindowManagerTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Collects picks from both listeners in click order, mixing String names and Integer indexes,
     * so that one equality check covers both popups.
     */
    private final List<Object> mPicked = new ArrayList<>();

    private static void click(PopupWindow window, int position) {
        ((ListView) window.getContentView().findViewById(R.id.list_view)).performItemClick(null, position, position);
    }

    @Test
    public void subtitlePopupIsNullWithToastForEmptyList() {
        // An empty list returns null and shows the not_found_subtitle_same_folder toast. The
        // current name and listener may be null in this case.
        assertNull(PopupWindowManager.createSelectSubtitlePopupWindow(mContext, Collections.<String>emptyList(), null, null));
        assertEquals(mContext.getString(R.string.not_found_subtitle_same_folder), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickingCurrentSubtitleOrTrackCallsNoListener() {
        PopupWindow subtitles = PopupWindowManager.createSelectSubtitlePopupWindow(mContext, Arrays.asList("a.srt", "b.srt"), "b.srt",
                new PopupWindowManager.SubtitleListener() {
                    @Override
                    public void onItemClick(String name) {
                        mPicked.add(name);
                    }
                });
        // Row 1 is "b.srt", the current entry, so nothing is recorded. Row 0 then records "a.srt".
        click(subtitles, 1);
        click(subtitles, 0);
        // Tracks are compared by their index, not their row. The current index 5 is French at row
        // 1, so clicking row 0 passes English's index 3.
        PopupWindow tracks = PopupWindowManager.createSelectTrackPopupWindow(mContext,
                Arrays.asList(new TrackItem(3, "English"), new TrackItem(5, "French")), 5,
                new PopupWindowManager.AudioTrackListener() {
                    @Override
                    public void onItemClick(int index) {
                        mPicked.add(index);
                    }
                });
        click(tracks, 1);
        click(tracks, 0);
        assertEquals(Arrays.<Object>asList("a.srt", 3), mPicked);
    }
}
