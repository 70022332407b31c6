package com.evvetia.moonplayer_gvr_2d.player;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.evvetia.moonplayer.dataservice.model.BaseVideoMedia;
import com.evvetia.moonplayer.dataservice.model.LocalVideoMedia;
import com.evvetia.moonplayer.utils.analysis.UmengAnalysisWrapper;
import com.evvetia.moonplayer_gvr_2d.R;
import com.evvetia.moonplayer_gvr_2d.base.BaseActivity;
import com.evvetia.moonplayer_gvr_2d.subtitle.ass.AssParser;
import com.evvetia.moonplayer_gvr_2d.subtitle.model.SubtitleCue;
import com.evvetia.moonplayer_gvr_2d.subtitle.model.SubtitleObject;
import com.evvetia.moonplayer_gvr_2d.subtitle.model.SubtitleParsingException;
import com.evvetia.moonplayer_gvr_2d.subtitle.srt.SrtParser;
import com.evvetia.moonplayer_gvr_2d.utils.UmengEventType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

/**
 * The player screen: plays the BaseVideoMedia handed over in the "Video" extra in a VideoView, with
 * play/pause, a seek bar with times, and the cue of the current position of an opened subtitle file.
 */
public class PlayerActivity extends BaseActivity implements IPlayerControl, View.OnClickListener {
    private static final String TAG = "PlayerActivity";

    private final Handler mHandler = new Handler();
    private BaseVideoMedia mVideoMedia;
    private VideoView mVideoView;
    private StrokeTextView mSubtitleView;
    private SeekBar mSeekBar;
    private TextView mCurrentTime;
    private TextView mTotalTime;
    private Button mPlayButton;
    private SubtitleObject mSubtitle;
    private boolean mSeeking;

    // Moves the seek bar, the time and the subtitle along with the playback.
    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            int position = mVideoView.getCurrentPosition();
            if (!mSeeking) {
                mSeekBar.setProgress(position);
                mCurrentTime.setText(DateUtils.formatElapsedTime(position / 1000));
            }
            showSubtitle(position);
            mHandler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        mVideoMedia = getIntent().getParcelableExtra("Video");
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mSubtitleView = (StrokeTextView) findViewById(R.id.tv_subtitle);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mCurrentTime = (TextView) findViewById(R.id.tv_current_time);
        mTotalTime = (TextView) findViewById(R.id.tv_total_time);
        mPlayButton = (Button) findViewById(R.id.btn_play);
        ((TextView) findViewById(R.id.tv_title)).setText(mVideoMedia.getName());
        findViewById(R.id.btn_back).setOnClickListener(this);
        mPlayButton.setOnClickListener(this);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mSeekBar.setMax(mediaPlayer.getDuration());
                mTotalTime.setText(DateUtils.formatElapsedTime(mediaPlayer.getDuration() / 1000));
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
                mVideoView.seekTo(seekBar.getProgress());
            }
        });

        play(mVideoMedia.getPath(), 0);
        UmengAnalysisWrapper.onEvent(this, UmengEventType.PLAYER_VIDEO,
                Collections.singletonMap(UmengEventType.PLAYER_VIDEO_VIDEO_PATH, mVideoMedia.getPath()));
    }

    /**
     * Plays this address from this position (ms); a device file is given by its path.
     */
    private void play(String path, int position) {
        mVideoView.setVideoURI(mVideoMedia instanceof LocalVideoMedia ? Uri.fromFile(new File(path)) : Uri.parse(path));
        // Before the media is prepared the VideoView keeps the position and the start for then.
        if (position > 0) {
            mVideoView.seekTo(position);
        }
        mVideoView.start();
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
        mHandler.removeCallbacks(mProgressUpdater);
        mVideoView.pause();
        mPlayButton.setText(R.string.player_play);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        }
    }

    /**
     * Parses the file (ASS/SSA by its extension, else SRT) on the calling thread, then shows its
     * cues on the main thread.
     */
    @Override
    public void openSubtitle(String path) {
        SubtitleObject subtitle = null;
        try (InputStream stream = new FileInputStream(path)) {
            String lowerPath = path.toLowerCase();
            subtitle = lowerPath.endsWith(".ass") || lowerPath.endsWith(".ssa")
                    ? new AssParser().parse(stream, "UTF-8", false)
                    : new SrtParser().parse(stream, "UTF-8", false);
        } catch (IOException | SubtitleParsingException e) {
            Log.w(TAG, "Cannot read the subtitle " + path, e);
        }
        final SubtitleObject parsed = subtitle;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSubtitle = parsed;
                showSubtitle(mVideoView.getCurrentPosition());
            }
        });
    }

    /**
     * Shows the cue this position (ms) falls in, or nothing between cues.
     */
    private void showSubtitle(int position) {
        String text = "";
        if (mSubtitle != null) {
            for (SubtitleCue cue : mSubtitle.getCues()) {
                if (cue.getStartTime().getTime() <= position && position < cue.getEndTime().getTime()) {
                    text = cue.getText();
                    break;
                }
            }
        }
        mSubtitleView.setText(text);
    }
}
