/*
 * Starts PlayerActivity with a parcelable BaseVideoMedia under the "Video" extra and checks which
 * address the VideoView is given. A local file becomes a file URI with its spaces escaped, LAN
 * media joins its parent path and name, and an outside-chain page plays its first source. Other
 * tests open the quality and more popups by clicking their buttons and then reading back the
 * latest PopupWindow the application shadow recorded. One test loads a subtitle file and moves the
 * playback position to check the cue text. Another checks the favourite store through DaoUtils.
 * The layout test runs in landscape with native graphics so that measured text widths are real.
 */
package com.evvetia.moonplayer_gvr_2d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.evvetia.moonplayer.dataservice.DaoUtils;
import com.evvetia.moonplayer.dataservice.model.BaseVideoMedia;
import com.evvetia.moonplayer.dataservice.model.LinkDao;
import com.evvetia.moonplayer.dataservice.model.LocalVideoMedia;
import com.evvetia.moonplayer_gvr_2d.R;
import com.evvetia.moonplayer_gvr_2d.data.model.AirPlayVideoMedia;
import com.evvetia.moonplayer_gvr_2d.data.model.OutsideChainEntity;
import com.evvetia.moonplayer_gvr_2d.data.model.OutsideChainVideoMedia;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private static Activity start(BaseVideoMedia media) {
        // The media must be parcelable, because PlayerActivity reads it back from the "Video"
        // extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("Video", media);
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    /**
     * PAGE holds two sources with quality 1 and 2. The first listed source plays at start, and
     * picking list position 1 switches to the second.
     */
    private static final String PAGE = "{\"title\":\"Page\",\"sources\":[{\"url\":\"http://127.0.0.1/sd/player-fav.mp4\","
            + "\"quality\":1},{\"url\":\"http://127.0.0.1/hd.mp4\",\"quality\":2}]}";

    private static Activity startPage() {
        return start(OutsideChainEntity.transformToVideoMedia(new Gson().fromJson(PAGE, OutsideChainVideoMedia.class)));
    }

    /**
     * Works only when the click really shows a popup; otherwise it returns whatever popup was
     * recorded last.
     */
    private static PopupWindow popup(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static VideoView videoView(Activity activity) {
        return (VideoView) activity.findViewById(R.id.video_view);
    }

    @Test
    public void playsTheMediaAddress() {
        Activity local = start(new LocalVideoMedia(new File("/sdcard/Movies/My film.mp4")));
        // The space in the file name is escaped as %20 in the file URI.
        assertEquals("file:///sdcard/Movies/My%20film.mp4", shadowOf(videoView(local)).getVideoURIString());
        AirPlayVideoMedia airPlay = new AirPlayVideoMedia();
        airPlay.setParentPath("http://127.0.0.1:8080/movies");
        airPlay.setName("b%20c.mkv");
        Activity lan = start(airPlay);
        // The name already holds %20, and the URI keeps it unchanged, while the title on screen
        // shows it decoded as a space.
        assertEquals("http://127.0.0.1:8080/movies/b%20c.mkv", shadowOf(videoView(lan)).getVideoURIString());
        assertEquals("b c.mkv", ((TextView) lan.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    @Config(qualifiers = "land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures the buttons' texts as a phone does
    public void keptInLandscapeItsControlsFitTheDefaultScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest must lock PlayerActivity to landscape. The land qualifier makes the test's
        // resources and screen match that orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getPackageManager()
                .getActivityInfo(new ComponentName(app, PlayerActivity.class), 0).screenOrientation);
        Activity activity = startPage();
        View more = activity.findViewById(R.id.btn_more);
        // The more button must end inside the window's width, and the seek bar must keep more than
        // 48 pixels, so the buttons do not crowd the controls off screen.
        assertTrue(more.getRight() <= activity.getWindow().getDecorView().getWidth());
        assertTrue(activity.findViewById(R.id.seek_bar).getWidth() > 48);
    }

    @Test
    public void showsTheCueOfThePosition() throws Exception {
        // The script holds one dialogue running from 1 s to 2 s. In the Java source, "\\N" is the
        // two characters backslash and N, which is the format's line break.
        File ass = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.ass");
        try (FileOutputStream out = new FileOutputStream(ass)) {
            out.write(("[Events]\nFormat: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\n"
                    + "Dialogue: 0,0:00:01.00,0:00:02.00,Default,,0,0,0,,Hello\\Nworld\n").getBytes("UTF-8"));
        }
        Activity activity = start(new LocalVideoMedia(new File("/sdcard/a.mp4")));
        ((PlayerActivity) activity).openSubtitle(ass.getPath());
        TextView subtitle = (TextView) activity.findViewById(R.id.tv_subtitle);
        // 1500 ms falls inside the 1000 to 2000 ms cue, so its text shows with the line break
        // turned into a newline. idleFor lets the posted position checks run.
        videoView(activity).seekTo(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Hello\nworld", subtitle.getText().toString());
        // 2500 ms is past the cue's end, so the subtitle text is cleared to empty.
        videoView(activity).seekTo(2500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", subtitle.getText().toString());
    }

    @Test
    public void pickedQualityPlaysItsSource() {
        Activity activity = startPage();
        assertEquals("http://127.0.0.1/sd/player-fav.mp4", shadowOf(videoView(activity)).getVideoURIString());
        ((ListView) popup(activity, R.id.btn_quality).getContentView().findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        assertEquals("http://127.0.0.1/hd.mp4", shadowOf(videoView(activity)).getVideoURIString());
    }

    @Test
    public void favouriteFromMorePopupIsStoredOnce() {
        // DaoUtils has to be initialised before the activity starts, because the favourite is
        // stored through its LinkDao.
        DaoUtils.init(RuntimeEnvironment.getApplication());
        Activity activity = startPage();
        // The more popup is opened afresh for each of the two clicks, and the query still expects
        // exactly one stored row for the page's first source.
        popup(activity, R.id.btn_more).getContentView().findViewById(R.id.tv_more_favorite).performClick();
        popup(activity, R.id.btn_more).getContentView().findViewById(R.id.tv_more_favorite).performClick();
        assertEquals(1, DaoUtils.getInstance().getLinkDao().queryBuilder()
                .where(LinkDao.Properties.Url.eq("http://127.0.0.1/sd/player-fav.mp4")).count());
    }
}
