/*
 * Builds the player screen around the video the activity holds. onCreate wires the buttons, then
 * either sets the local file or asks the API for a playable source, and the prepared listener
 * switches to CONTENT and starts playback. The like button calls the API and refreshes its label
 * through showLikes, which reads the shared Video that both callbacks update. onPause only pauses,
 * and the back button picks the next screen and finishes the activity.
 */
package com.solmero.vrcinema.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import com.solmero.vrcinema.Presenter;
import com.solmero.vrcinema.R;
import com.solmero.vrcinema.ViewState;
import com.solmero.vrcinema.api.VideoAPIService;
import com.solmero.vrcinema.api.VideoData;
import com.solmero.vrcinema.api.VideoSourceData;
import com.solmero.vrcinema.model.Video;
import com.solmero.vrcinema.util.ConfigInitializer;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Plays the activity's video in a VideoView (the VR renderer is not rebuilt): a device video from its
 * file, a server video from the source the API gives for its id. Server videos can be liked. Leaving
 * (the back button) goes to the video's category, else to the category list.
 */
public class VideoPresenter extends Presenter {
	private final Context context;
	private final VideoPlayerActivity view;
	private VideoView videoView;
	private Button likeButton;

	public VideoPresenter(Context context, VideoPlayerActivity view) {
		this.context = context;
		this.view = view;
	}

	@Override
	public void onCreate(ViewGroup content) {
		View root = LayoutInflater.from(context).inflate(R.layout.cinema_video_player, content, true);
		videoView = (VideoView) root.findViewById(R.id.video_view);
		likeButton = (Button) root.findViewById(R.id.like);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				// Playback starts only once the player is prepared, so the loading state lasts
				// until the source can play.
				view.setViewState(ViewState.CONTENT);
				videoView.start();
			}
		});
		root.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leave();
			}
		});
		likeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				like();
			}
		});
		// Read once here; the callbacks update this same object, so showLikes sees their changes.
		final Video video = view.video;
		// Shows the counts the list already had, before the API answers.
		showLikes();
		// A device file plays directly and can't be liked, so the button is hidden and no request
		// is made.
		if (video.getLocalPath() != null) {
			likeButton.setVisibility(View.GONE);
			videoView.setVideoPath(video.getLocalPath());
			return;
		}
		VideoAPIService.getInstance().getAPI().getVideoSource(video.getId(), new Callback<List<VideoSourceData>>() {
			@Override
			public void success(List<VideoSourceData> sources, Response response) {
				// Only the first source is used; its liked flag updates the shared video before
				// the label is redrawn.
				VideoSourceData source = sources.get(0);
				video.setLiked(source.isLiked);
				showLikes();
				// Plays the sd url; the prepared listener then starts it.
				videoView.setVideoURI(Uri.parse(source.videos.sd.url));
			}

			@Override
			public void failure(RetrofitError error) {
				// Only a message is shown; no source is set, so the prepared listener never runs.
				view.showMessage(context.getString(R.string.cinema_video_load_failed));
			}
		});
	}

	@Override
	public void onPause() {
		videoView.pause();
	}

	private void like() {
		final Video video = view.video;
		// Sends the access token from ConfigInitializer along with the id, so
		// ConfigInitializer.init must have run or getInstance returns null.
		VideoAPIService.getInstance().getAPI().likeVideo(ConfigInitializer.getInstance().getAccessToken(),
				video.getId(), new Callback<VideoData>() {
					@Override
					public void success(VideoData data, Response response) {
						// Takes the count the server returns rather than adding one locally.
						video.setLikes(data.like_count);
						video.setLiked(true);
						showLikes();
					}

					@Override
					public void failure(RetrofitError error) {
						view.showMessage(context.getString(R.string.cinema_video_like_failed));
					}
				});
	}

	private void showLikes() {
		Video video = view.video;
		likeButton.setText(context.getString(video.isLiked() ? R.string.cinema_video_liked : R.string.cinema_video_like,
				video.getLikes()));
		// Disabled once liked, so after a successful like the button can't send another.
		likeButton.setEnabled(!video.isLiked());
	}

	private void leave() {
		// selectedCategory comes from the extra that CategoryPresenter adds when it opens the
		// player; without it the category list opens.
		if (view.selectedCategory != null) {
			view.openCategory();
		} else {
			view.openCategoryList();
		}
		// Finishes after starting the next screen, so the player leaves the back stack.
		view.finish();
	}
}
