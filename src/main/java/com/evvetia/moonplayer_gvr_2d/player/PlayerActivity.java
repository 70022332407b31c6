/*
 * Plays one media item taken from the launching intent and keeps the controls in step with it.
 * onCreate wires the controls and calls play(), which hands an address to the VideoView. Each
 * prepared callback then sets the seek range, the total time and the audio-track list from the new
 * MediaPlayer. A runnable on the main-thread handler ticks every 500 ms while the screen is
 * resumed: it moves the seek bar and the current time unless the user is dragging, and it shows
 * the subtitle cue for the position. Popups are kept in one field so their item callbacks can
 * dismiss whichever one is open, and subtitles arrive through openSubtitle, which parses on the
 * caller's thread and swaps the result in on the main thread.
 */
package com.evvetia.moonplayer_gvr_2d.player;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.EasyMovieTexture.TrackItem;
import com.evvetia.moonplayer.dataservice.model.BaseVideoMedia;
import com.evvetia.moonplayer.dataservice.model.Link;
import com.evvetia.moonplayer.dataservice.model.LocalVideoMedia;
import com.evvetia.moonplayer.utils.analysis.UmengAnalysisWrapper;
import com.evvetia.moonplayer_gvr_2d.R;
import com.evvetia.moonplayer_gvr_2d.base.BaseActivity;
import com.evvetia.moonplayer_gvr_2d.data.local.LocalDataSource;
import com.evvetia.moonplayer_gvr_2d.data.model.AirPlayVideoMedia;
import com.evvetia.moonplayer_gvr_2d.data.model.FeatureVideoMedia;
import com.evvetia.moonplayer_gvr_2d.data.model.OutsideChainVideoMedia;
import com.evvetia.moonplayer_gvr_2d.data.model.Source;
import com.evvetia.moonplayer_gvr_2d.subtitle.ass.AssParser;
import com.evvetia.moonplayer_gvr_2d.subtitle.model.SubtitleCue;
import com.evvetia.moonplayer_gvr_2d.subtitle.model.SubtitleObject;
import com.evvetia.moonplayer_gvr_2d.subtitle.model.SubtitleParsingException;
import com.evvetia.moonplayer_gvr_2d.subtitle.srt.SrtParser;
import com.evvetia.moonplayer_gvr_2d.utils.UmengEventType;
import com.evvetia.moonplayer_gvr_2d.view.PopupWindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The player screen: plays the BaseVideoMedia handed over in the "Video" extra in a VideoView, with
 * play/pause, a seek bar with times, and the cue of the current position of an opened subtitle file.
 * Its popups: "more" (favourite, audio track, subtitle), the quality of media with sources, and the
 * perspective, which is only kept and shown (no 360 renderer).
 */
public class PlayerActivity extends BaseActivity implements IPlayerControl, View.OnClickListener {
    /**
     * Log tag for subtitle files that fail to read or parse.
     */
    private static final String TAG = "PlayerActivity";

    /**
     * The handler is created together with the activity, so it posts to the main looper, and the
     * progress runnable may touch views.
     */
    private final Handler mHandler = new Handler();
    /**
     * Its concrete type decides four things: whether the title is decoded, whether the path is a
     * file or a network address, whether quality sources exist, and whether subtitles can be
     * picked.
     */
    private BaseVideoMedia mVideoMedia;
    private VideoView mVideoView;
    private StrokeTextView mSubtitleView;
    private SeekBar mSeekBar;
    private TextView mCurrentTime;
    private TextView mTotalTime;
    private Button mPlayButton;
    private Button mQualityButton;
    private Button mPerspectiveButton;
    /**
     * Set only for OutsideChain and Feature media; the quality button is made visible only when
     * this list has entries.
     */
    private List<Source> mSources;
    /**
     * The popup last passed to showPopup; item callbacks dismiss the open popup through this
     * field.
     */
    private PopupWindow mPopupWindow;
    /**
     * The player from the latest onPrepared; it is null before the first prepare and is replaced
     * after each quality change, so track selection goes to the current stream.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Audio tracks of the current player only, rebuilt on each prepare.
     */
    private final List<TrackItem> mTrackItems = new ArrayList<>();
    /**
     * -1 until the first prepare; after that it holds the index of the selected audio track in the
     * all-types track array, so the popup can mark it.
     */
    private int mAudioSelectedTrack = -1;
    /**
     * Written only on the main thread by openSubtitle's posted runnable and read by showSubtitle;
     * null shows no text.
     */
    private SubtitleObject mSubtitle;
    /**
     * True while a finger drags the seek bar, so the updater does not overwrite the thumb or the
     * time the drag is showing.
     */
    private boolean mSeeking;

    // Moves the seek bar, the time and the subtitle along with the playback.
    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            // The position is read on every tick, even while seeking, so the subtitle follows the
            // real playback position rather than the dragged one.
            int position = mVideoView.getCurrentPosition();
            if (!mSeeking) {
                mSeekBar.setProgress(position);
                mCurrentTime.setText(DateUtils.formatElapsedTime(position / 1000));
            }
            showSubtitle(position);
            // Re-posts itself; onPause removes the chain and onResume starts it, so it runs only
            // while the screen is resumed.
            mHandler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // The extra is required, because every later step dereferences mVideoMedia.
        mVideoMedia = getIntent().getParcelableExtra("Video");
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mSubtitleView = (StrokeTextView) findViewById(R.id.tv_subtitle);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mCurrentTime = (TextView) findViewById(R.id.tv_current_time);
        mTotalTime = (TextView) findViewById(R.id.tv_total_time);
        mPlayButton = (Button) findViewById(R.id.btn_play);
        // A LAN server's names come URL-encoded; its list shows them decoded.
        ((TextView) findViewById(R.id.tv_title)).setText(mVideoMedia instanceof AirPlayVideoMedia
                ? Uri.decode(mVideoMedia.getName()) : mVideoMedia.getName());
        findViewById(R.id.btn_back).setOnClickListener(this);
        mPlayButton.setOnClickListener(this);
        mQualityButton = (Button) findViewById(R.id.btn_quality);
        mQualityButton.setOnClickListener(this);
        mPerspectiveButton = (Button) findViewById(R.id.btn_perspective);
        mPerspectiveButton.setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
        if (mVideoMedia instanceof OutsideChainVideoMedia) {
            mSources = ((OutsideChainVideoMedia) mVideoMedia).getSources();
        } else if (mVideoMedia instanceof FeatureVideoMedia) {
            mSources = ((FeatureVideoMedia) mVideoMedia).getSources();
        }
        // Such media plays from its first source.
        if (mSources != null && !mSources.isEmpty()) {
            mQualityButton.setVisibility(View.VISIBLE);
            mQualityButton.setText(Source.transformQuality(this, mSources.get(0)));
        }

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The duration in ms becomes the seek range, so a progress value is a position in
                // ms that can go straight to seekTo.
                mSeekBar.setMax(mediaPlayer.getDuration());
                mTotalTime.setText(DateUtils.formatElapsedTime(mediaPlayer.getDuration() / 1000));
                // Each new MediaPlayer (after a quality change too) brings its own audio tracks.
                mMediaPlayer = mediaPlayer;
                // Cleared first, because onPrepared runs again for each new stream and would
                // otherwise append its tracks after the old ones.
                mTrackItems.clear();
                MediaPlayer.TrackInfo[] tracks = mediaPlayer.getTrackInfo();
                for (int i = 0; i < tracks.length; i++) {
                    if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                        // i counts tracks of every type and is kept as the index that selectTrack
                        // takes, while the label counts audio tracks only: with [video, audio,
                        // audio] the items are (1, track 1) and (2, track 2).
                        mTrackItems.add(new TrackItem(i, getString(R.string.player_audio_track,
                                mTrackItems.size() + 1, tracks[i].getLanguage())));
                    }
                }
                mAudioSelectedTrack = mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the label here; the updater's own setProgress calls set the
                // time themselves.
                if (fromUser) {
                    mCurrentTime.setText(DateUtils.formatElapsedTime(progress / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mSeeking = false;
                // Seeks once, on release, to the ms value under the thumb, rather than on every
                // change.
                mVideoView.seekTo(seekBar.getProgress());
            }
        });

        // The first playback uses the media's own path and starts at 0 ms.
        play(mVideoMedia.getPath(), 0);
        UmengAnalysisWrapper.onEvent(this, UmengEventType.PLAYER_VIDEO,
                Collections.singletonMap(UmengEventType.PLAYER_VIDEO_VIDEO_PATH, mVideoMedia.getPath()));
    }

    /**
     * Plays this address from this position (ms); a device file is given by its path.
     */
    private void play(String path, int position) {
        // Local media gets a file URI built from its path; for any other media the string is
        // parsed as a URI, which also covers the quality sources' URLs.
        mVideoView.setVideoURI(mVideoMedia instanceof LocalVideoMedia ? Uri.fromFile(new File(path)) : Uri.parse(path));
        // Before the media is prepared the VideoView keeps the position and the start for then.
        if (position > 0) {
            mVideoView.seekTo(position);
        }
        mVideoView.start();
        // The button always names the next action, so it reads "pause" while playing.
        mPlayButton.setText(R.string.player_pause);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.post(mProgressUpdater);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The updater stops before the pause so that no tick runs while the screen is away.
        mHandler.removeCallbacks(mProgressUpdater);
        mVideoView.pause();
        // onResume does not restart playback, so the label goes back to "play" and the user
        // resumes by hand.
        mPlayButton.setText(R.string.player_play);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler chain was already removed in onPause; this only ends playback.
        mVideoView.stopPlayback();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                UmengAnalysisWrapper.onEvent(this, UmengEventType.PLAYER_CLICK_BACK);
                finish();
                break;
            case R.id.btn_play:
                // Toggles on the real playing state rather than on the label, so a click still
                // does the right thing after onPause.
                if (mVideoView.isPlaying()) {
                    UmengAnalysisWrapper.onEvent(this, UmengEventType.PLAYER_CLICK_PAUSE);
                    mVideoView.pause();
                    mPlayButton.setText(R.string.player_play);
                } else {
                    UmengAnalysisWrapper.onEvent(this, UmengEventType.PLAYER_CLICK_START);
                    mVideoView.start();
                    mPlayButton.setText(R.string.player_pause);
                }
                break;
            case R.id.btn_quality:
                showPopup(PopupWindowManager.createQualityPopupWindow(this, mSources, new PopupWindowManager.QualityClickListener() {
                    @Override
                    public void onItemClick(Source source) {
                        mPopupWindow.dismiss();
                        mQualityButton.setText(Source.transformQuality(PlayerActivity.this, source));
                        // The position is read before play() swaps the URI, so the new quality
                        // resumes where the old one was, and onPrepared then rebuilds the audio
                        // tracks.
                        play(source.getUrl(), mVideoView.getCurrentPosition());
                    }
                }), view);
                break;
            case R.id.btn_perspective:
                showPopup(PopupWindowManager.createPerspectivePopupWindow(this, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                        mPopupWindow.dismiss();
                        UmengAnalysisWrapper.onEvent(PlayerActivity.this,
                                position == 0 ? UmengEventType.PLAYER_CLICK_360 : UmengEventType.PLAYER_CLICK_2D);
                        mPerspectiveButton.setText((String) parent.getItemAtPosition(position));
                    }
                }), view);
                break;
            case R.id.btn_more:
                // The More button is passed in as the anchor, so the audio and subtitle popups
                // that follow open over the same control.
                showPopup(PopupWindowManager.createMorePopupWindow(this, mVideoMedia, new MoreListener(view)), view);
                break;
        }
    }

    /**
     * Shows the popup above its control: up by the control's height and the height of the popup's list.
     */
    private void showPopup(PopupWindow popupWindow, View anchor) {
        // A null popup is not shown and leaves mPopupWindow unchanged.
        if (popupWindow != null) {
            mPopupWindow = popupWindow;
            // showAsDropDown places the popup below the anchor, so the offset lifts it above. With
            // a 48 px button and a 200 px list the offset is -248, which puts the popup's bottom
            // at the button's top.
            popupWindow.showAsDropDown(anchor, 0,
                    -anchor.getHeight() - PopupWindowManager.getPopupWindowContentHeight(popupWindow));
        }
    }

    /**
     * Each handler first dismisses the More popup; the audio and subtitle handlers then open their
     * own popup over the same anchor.
     */
    private class MoreListener implements PopupWindowManager.PlayMoreListener {
        private final View mAnchor;

        MoreListener(View anchor) {
            mAnchor = anchor;
        }

        @Override
        public void onClickFavorite(Link link) {
            mPopupWindow.dismiss();
            // A toast appears only when addFavorite returns true; otherwise nothing is shown.
            if (LocalDataSource.getInstance().addFavorite(link)) {
                Toast.makeText(PlayerActivity.this, R.string.add_favorite_success, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onClickAudioTrack() {
            mPopupWindow.dismiss();
            showPopup(PopupWindowManager.createSelectTrackPopupWindow(PlayerActivity.this, mTrackItems, mAudioSelectedTrack,
                    new PopupWindowManager.AudioTrackListener() {
                        @Override
                        public void onItemClick(int index) {
                            mPopupWindow.dismiss();
                            // index is the all-types track index stored in mTrackItems, which is
                            // what selectTrack takes, and it goes to the player from the latest
                            // prepare.
                            mMediaPlayer.selectTrack(index);
                            mAudioSelectedTrack = index;
                        }
                    }), mAnchor);
        }

        /**
         * Only an AirPlay server's video has subtitles (those of its folder); for others the popup
         * only tells that none were found.
         */
        @Override
        public void onClickSubtitle() {
            mPopupWindow.dismiss();
            // For any other media type the factory receives null for both the subtitle list and
            // the current name.
            final AirPlayVideoMedia airPlayMedia = mVideoMedia instanceof AirPlayVideoMedia ? (AirPlayVideoMedia) mVideoMedia : null;
            showPopup(PopupWindowManager.createSelectSubtitlePopupWindow(PlayerActivity.this,
                    airPlayMedia != null ? airPlayMedia.getSubtitles() : null,
                    airPlayMedia != null ? airPlayMedia.getCurrentSubtitleName() : null,
                    new PopupWindowManager.SubtitleListener() {
                        @Override
                        public void onItemClick(String name) {
                            mPopupWindow.dismiss();
                            // The choice is recorded on the media before the download, and this
                            // activity is passed in, which implements IPlayerControl.
                            airPlayMedia.setCurrentSubtitleName(name);
                            airPlayMedia.downloadSubtitle(PlayerActivity.this, PlayerActivity.this);
                        }
                    }), mAnchor);
        }
    }

    /**
     * Parses the file (ASS/SSA by its extension, else SRT) on the calling thread, then shows its
     * cues on the main thread.
     */
    @Override
    public void openSubtitle(String path) {
        SubtitleObject subtitle = null;
        // try-with-resources closes the file even when parsing throws.
        try (InputStream stream = new FileInputStream(path)) {
            String lowerPath = path.toLowerCase();
            // Lower-casing lets "Movie.ASS" pick the ASS parser. UTF-8 is assumed for every file,
            // and lenient mode skips unreadable cues instead of failing the whole file.
            subtitle = lowerPath.endsWith(".ass") || lowerPath.endsWith(".ssa")
                    ? new AssParser().parse(stream, "UTF-8", false)
                    : new SrtParser().parse(stream, "UTF-8", false);
        } catch (IOException | SubtitleParsingException e) {
            // On failure subtitle stays null, so the main thread clears the shown subtitle instead
            // of keeping the previous one.
            Log.w(TAG, "Cannot read the subtitle " + path, e);
        }
        final SubtitleObject parsed = subtitle;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSubtitle = parsed;
                // Shows the matching cue at once instead of waiting up to 500 ms for the next
                // tick.
                showSubtitle(mVideoView.getCurrentPosition());
            }
        });
    }

    /**
     * Shows the cue this position (ms) falls in, or nothing between cues.
     */
    private void showSubtitle(int position) {
        // Empty by default, so a gap between cues, or having no subtitle, clears the view.
        String text = "";
        if (mSubtitle != null) {
            for (SubtitleCue cue : mSubtitle.getCues()) {
                // Start is inclusive and end is exclusive: a 1000–4000 cue shows at 1000 and at
                // 3999 but not at 4000. When cues overlap, the first in file order wins.
                if (cue.getStartTime().getTime() <= position && position < cue.getEndTime().getTime()) {
                    text = cue.getText();
                    break;
                }
            }
        }
        mSubtitleView.setText(text);
    }
}
