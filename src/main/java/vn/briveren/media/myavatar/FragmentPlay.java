/*
 * Streams the avatar's file URI into a video view and drives the on-screen controls from a
 * main-thread handler. onCreateView binds the views, sizes the video from a width ratio and sets
 * the URI after a short delay. onPrepared then wires the buttons and player listeners, starts
 * playback and calls setupSeekBar. setupSeekBar starts the 500 ms play-time loop through
 * playMedia. The flags fullscreen, resized, seekBarCreated and showControl carry state between
 * these callbacks, the lifecycle methods and the orientation changes.
 */
package vn.briveren.media.myavatar;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Formatter;
import java.util.Locale;

import vn.briveren.media.bean.Avatar;

/**
 * Plays an avatar's media file in a VideoView, with its own controller, seek bar, time labels,
 * fullscreen switching and swipe-to-change-brightness. The public avatar field must be set before
 * the view is created; it is kept in the saved state when Android recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class FragmentPlay extends BaseFragment implements OnPreparedListener, OnErrorListener, OnSeekCompleteListener, OnVideoSizeChangedListener,
		OnBufferingUpdateListener, OnInfoListener {
	private static final String TAG = "FragmentPlay";
	public Avatar avatar;
	/**
	 * Milliseconds the controller stays visible after being shown before a FADE_OUT message hides
	 * it.
	 */
	private static final int SHOW_CONTROLLER_INTERVAL = 7000;
	/**
	 * Each of these message codes is distinct, so removeMessages can cancel one timed loop without
	 * touching the others.
	 */
	private static final int SHOW_PROGRESS = 4;

	private static final int FADE_OUT = 1;
	private static final int SHOW_PLAY_TIME = 5;
	VideoView videoView;
	View mediaController;
	View headerView;
	ImageView mFullscreenButton;
	ImageButton mRewButton;
	ImageButton mFfwdButton;
	ImageButton mPauseButton;
	TextView timeElapsed, timeEnd;
	SeekBar seekBar;
	Formatter mFormatter;
	/**
	 * showControl mirrors whether the controller is shown, for tap toggling. seekBarCreated lets
	 * setupSeekBar's one-time start run only once. fullscreen selects which sizing path applies.
	 */
	boolean mShowing, mDragging, showControl, onlyAudio, seekBarCreated, fullscreen;
	/**
	 * Height-to-width ratio for the non-fullscreen video: at 0.56, a 1080-pixel-wide screen gets a
	 * 605-pixel-high view (1080 × 0.56 = 604.8, rounded). It is replaced by the clip's own ratio
	 * when the two differ by 0.1 or more.
	 */
	private float RATIO = 0.56f;
	/**
	 * Set once the ratio has been adapted to the clip, so later size reports leave the layout
	 * alone.
	 */
	boolean resized;
	View titleView;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int pos;
			switch (msg.what) {
			case FADE_OUT:
				// In audio mode FADE_OUT is ignored, so the controller stays visible.
				if (!onlyAudio) {
					showControl = false;
					mediaController.setVisibility(View.INVISIBLE);
				}
				break;
			case SHOW_PROGRESS:
				pos = setProgress();
				if (!mDragging && mShowing && videoView.isPlaying()) {
					msg = obtainMessage(SHOW_PROGRESS);
					// Waits until the next whole second of playback: at a position of 3400 ms it
					// waits 600 ms. The loop continues only while the user is not dragging, the
					// controller is showing and the player is playing.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;
			case SHOW_PLAY_TIME:
				timeElapsed.setText(countTime(videoView.getCurrentPosition()));
				float currentPos = videoView.getCurrentPosition();
				float totalDuration = videoView.getDuration();
				// Progress is a percentage of the duration: 30000 of 120000 ms gives 25.
				seekBar.setProgress((int) (currentPos / totalDuration * 100));
				// Reposts itself every 500 ms until playMedia(false), stopMedia, onPause or
				// onDestroy removes it.
				handler.sendEmptyMessageDelayed(SHOW_PLAY_TIME, 500);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_play, container, false);
		// Restores the avatar written by onSaveInstanceState. Without saved state the field must
		// already be set, because it is dereferenced just below.
		if (savedInstanceState != null) avatar = (Avatar) savedInstanceState.getSerializable("avatar");
		initView(view);
		Log.i(TAG, "play avatar");
		textViewTitle.setText(R.string.avatar_da_cai_dăt);
		// Audio items keep the controller permanently visible and show the cover image in place of
		// the video.
		if (avatar.type == Avatar.TYPE_AUDIO) {
			onlyAudio = true;
		}
		progressBar = (ProgressBar) view.findViewById(R.id.video_progess);
		mediaController = view.findViewById(R.id.media_controller);
		headerView = view.findViewById(R.id.view_header);
		titleView = view.findViewById(R.id.text_title);
		mPauseButton = (ImageButton) view.findViewById(R.id.pause);
		mFfwdButton = (ImageButton) view.findViewById(R.id.ffwd);
		mRewButton = (ImageButton) view.findViewById(R.id.rew);
		mFullscreenButton = (ImageView) view.findViewById(R.id.fullscreen);
		mFullscreenButton.setImageResource(R.drawable.ic_media_fullscreen_stretch);

		timeElapsed = (TextView) view.findViewById(R.id.time_current);
		timeEnd = (TextView) view.findViewById(R.id.time);
		seekBar = (SeekBar) view.findViewById(R.id.seek_bar_media);
		seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		videoView = (VideoView) view.findViewById(R.id.videoviewer);
		// Gives the video a ratio-based height before any clip dimensions are known.
		minizeVideoSize();
		videoView.requestFocus();
		videoView.setKeepScreenOn(true);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);

		// Touches on the video go to the gesture detector, which toggles the controller on a tap
		// and changes brightness on a vertical fling.
		final GestureDetector gestureDetector = new GestureDetector(getActivity(), new MyGestureListener());
		videoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		// set image
		ImageView imageView = (ImageView) view.findViewById(R.id.clip_image);
		if (onlyAudio) {
			imageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(avatar.image, imageView);
			mFullscreenButton.setVisibility(View.GONE);
			// Portrait stays locked until onPrepared switches to sensor orientation.
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			imageView.setVisibility(View.INVISIBLE);
			mFullscreenButton.setVisibility(View.GONE);
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		showMediaController(true);
		progressBar.setVisibility(View.VISIBLE);
		view.requestLayout();
		// The URI is set 500 ms later. onPrepared then arrives asynchronously once the player is
		// ready.
		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				videoView.setVisibility(View.VISIBLE);
				videoView.requestFocus();
				videoView.setVideoURI(Uri.parse(avatar.file));
			}
		}, 500);
		return view;
	}

	@Override
	public void onPause() {
		Log.i(TAG, "Pause");
		super.onPause();
		if (videoView != null) {
			// The play-time loop stops along with the player and restarts in onResume.
			videoView.suspend();
			handler.removeMessages(SHOW_PLAY_TIME);
			mPauseButton.setImageResource(android.R.drawable.ic_media_play);
		}
	}

	@Override
	public void onResume() {
		Log.i(TAG, "Resume");
		super.onResume();
		if (videoView != null) {
			videoView.resume();
			handler.sendEmptyMessage(SHOW_PLAY_TIME);
			mPauseButton.setImageResource(android.R.drawable.ic_media_pause);
		}
	}

	/**
	 * Makes the video as wide as the screen and sets its height to width × RATIO. It does nothing
	 * in fullscreen, where openFullScreen has sized the video to the whole display.
	 */
	private void minizeVideoSize() {
		Log.i(TAG, "Resize video");
		if (!fullscreen) {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			ViewGroup.LayoutParams params = videoView.getLayoutParams();
			params.width = dm.widthPixels;
			params.height = Math.round(dm.widthPixels * RATIO);
			videoView.setLayoutParams(params);
		}

	}

	/**
	 * Showing removes any pending FADE_OUT before queuing a new one, so each show restarts the
	 * 7-second timer. Hiding posts FADE_OUT immediately, and audio mode ignores it.
	 */
	private void showMediaController(boolean show) {
		showControl = show;
		if (show) {
			mediaController.setVisibility(View.VISIBLE);
			mediaController.requestLayout();
			Message msg = handler.obtainMessage(FADE_OUT);
			handler.removeMessages(FADE_OUT);
			handler.sendMessageDelayed(msg, SHOW_CONTROLLER_INTERVAL);
		} else {
			handler.sendEmptyMessage(FADE_OUT);
		}
	}

	/**
	 * Starts or pauses playback together with the 500 ms play-time loop.
	 */
	public void playMedia(boolean isplay) {
		if (isplay) {
			videoView.start();
			handler.sendEmptyMessage(SHOW_PLAY_TIME);
		} else {
			videoView.pause();
			handler.removeMessages(SHOW_PLAY_TIME);
		}
	}

	public void stopMedia() {
		// Rewinds only when the position is not already zero. The button icon is reset to play in
		// every case.
		if (videoView.getCurrentPosition() != 0) {
			videoView.pause();
			videoView.seekTo(0);
			handler.removeMessages(SHOW_PLAY_TIME);
			timeElapsed.setText(countTime(videoView.getCurrentPosition()));
			seekBar.setProgress(0);
		}
		mPauseButton.setImageResource(android.R.drawable.ic_media_play);
	}

	/**
	 * Refreshes the seek bar, buffer level and both time labels from the player, and returns the
	 * position in ms for the SHOW_PROGRESS timing. Progress is set only when the duration is
	 * positive, which avoids dividing by zero. The 100L keeps position × 100 from overflowing int
	 * for positions beyond about 21,474 seconds.
	 */
	private int setProgress() {
		int position = videoView.getCurrentPosition();
		int duration = videoView.getDuration();
		if (seekBar != null) {
			if (duration > 0) {
				long pos = 100L * position / duration;
				seekBar.setProgress((int) pos);
			}
			int percent = videoView.getBufferPercentage();
			seekBar.setSecondaryProgress(percent);
		}

		timeEnd.setText(stringForTime(duration));
		timeElapsed.setText(stringForTime(position));
		return position;
	}

	/**
	 * Adds hours only when they are non-zero: 3,725,000 ms gives 1:02:05, while 65,000 ms gives
	 * 01:05.
	 */
	private String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		StringBuilder mFormatBuilder = new StringBuilder();
		// A fresh Formatter over a new builder on each call, so output from earlier calls never
		// accumulates.
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		Log.e(TAG, "onError loading video");
		progressBar.setVisibility(View.INVISIBLE);
		Toast.makeText(getActivity(), getResources().getString(R.string.exception), Toast.LENGTH_LONG).show();
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.i(TAG, "onInfo avatar ...");
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			progressBar.setVisibility(View.INVISIBLE);
		}
		return true;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (!mp.isPlaying()) {
			playMedia(false);
		}
		timeElapsed.setText(countTime(videoView.getCurrentPosition()));
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.i(TAG, "onBufferingUpdate: " + percent);
		seekBar.setSecondaryProgress(percent);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		progressBar.setVisibility(View.INVISIBLE);
		setupSeekBar(mp);
		Log.i(TAG, "onVideoSizeChanged called " + width + ":" + height);
		// A zero dimension keeps the current ratio-based size.
		if (width == 0 || height == 0) {
			Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
			return;
		}
		float ratio = height * 1.0f / width;
		if (Math.abs(ratio - RATIO) >= 0.1 && !resized) {
			getView().findViewById(R.id.clip_image).setVisibility(View.INVISIBLE);
			Log.i(TAG, "adjust video size");
			RATIO = ratio;
			minizeVideoSize();
			resized = true;
		}
	}

	/**
	 * Dragging suspends the SHOW_PROGRESS loop in onStartTrackingTouch. Releasing refreshes the UI
	 * once and restarts the loop.
	 */
	private OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			mDragging = false;
			setProgress();
			handler.sendEmptyMessage(SHOW_PROGRESS);
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			mDragging = true;
			handler.removeMessages(SHOW_PROGRESS);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			// Programmatic updates from the timed loops are skipped, so they never trigger a seek.
			// A user move seeks to that percentage: 40 on a 200,000 ms clip seeks to 80,000 ms.
			if (!fromuser) {
				return;
			}
			long newposition = 0;
			long duration = videoView.getDuration();
			newposition = (duration * progress) / 100L;
			videoView.seekTo((int) newposition);
			timeElapsed.setText(stringForTime((int) newposition));
		}
	};

	/**
	 * The buttons are wired only here, so they do nothing until a player exists. It then unlocks
	 * rotation, starts playback, applies the same one-time ratio adjustment as onVideoSizeChanged
	 * and finishes with setupSeekBar.
	 */
	public void onPrepared(MediaPlayer mp) {
		Log.i(TAG, "onPrepared...");
		mPauseButton.setOnClickListener(mPauseListener);
		mFfwdButton.setOnClickListener(mFfwdListener);
		mRewButton.setOnClickListener(mRewListener);
		mFullscreenButton.setOnClickListener(mFullscreenListener);
		mp.setOnInfoListener(this);
		mp.setOnVideoSizeChangedListener(this);
		mp.setOnBufferingUpdateListener(this);
		mp.setOnSeekCompleteListener(this);
		mp.setOnInfoListener(this);

		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		videoView.start();

		int width = mp.getVideoWidth();
		int height = mp.getVideoHeight();
		if (width > 0 && height > 0) {
			float ratio = height * 1.0f / width;
			if (Math.abs(ratio - RATIO) >= 0.1 && !resized) {
				Log.i(TAG, "adjust video size");
				getView().findViewById(R.id.clip_image).setVisibility(View.INVISIBLE);
				RATIO = ratio;
				minizeVideoSize();
				resized = true;
			}
		}
		setupSeekBar(mp);
	}

	/**
	 * The first call with a positive duration hides the spinner, starts the play-time loop and
	 * sets seekBarCreated, so later calls return early. With a zero or negative duration the flag
	 * stays false, and the next call from onVideoSizeChanged tries again. The labels and progress
	 * are updated either way.
	 */
	private void setupSeekBar(MediaPlayer mp) {
		if (seekBarCreated) {
			Log.i(TAG, "seek bar created");
			return;
		}

		int time = mp.getDuration();
		int time_elapsed = mp.getCurrentPosition();
		if (time > 0) {
			seekBarCreated = true;
			Log.i(TAG, "set up seek bar success");
			progressBar.setVisibility(View.INVISIBLE);
			playMedia(true);
		} else {
			seekBarCreated = false;
			Log.e(TAG, "set up seek bar failed");
		}
		seekBar.setProgress(time > 0 ? (int) (100L * time_elapsed / time) : 0);
		timeEnd.setText(countTime(time));
		timeElapsed.setText(countTime(time_elapsed));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the same key that onCreateView reads back.
		outState.putSerializable("avatar", avatar);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		videoView.stopPlayback();
		handler.removeMessages(SHOW_PLAY_TIME);
	}

	/**
	 * Chooses the action from the player's current state, not from the icon shown.
	 */
	private OnClickListener mPauseListener = new OnClickListener() {
		public void onClick(View v) {
			if (videoView.isPlaying()) {
				playMedia(false);
				mPauseButton.setImageResource(android.R.drawable.ic_media_play);
			} else {
				playMedia(true);
				mPauseButton.setImageResource(android.R.drawable.ic_media_pause);
			}
		}
	};
	private OnClickListener mRewListener = new OnClickListener() {
		public void onClick(View v) {
			// Jumps 5 s back. setProgress refreshes the labels at once instead of waiting for the
			// timed loop.
			int pos = videoView.getCurrentPosition();
			pos -= 5000; // milliseconds
			videoView.seekTo(pos);
			setProgress();
		}
	};

	private OnClickListener mFfwdListener = new OnClickListener() {
		public void onClick(View v) {
			// Jumps 5 s forward, then refreshes the labels straight away.
			int pos = videoView.getCurrentPosition();
			pos += 5000; // milliseconds
			videoView.seekTo(pos);
			setProgress();
		}
	};

	private OnClickListener mFullscreenListener = new OnClickListener() {
		public void onClick(View view) {
			if (!fullscreen) {
				openFullScreen(false);
			} else {
				exitFullScreen(false);
			}
		}
	};

	/**
	 * A fling counts only when it travels more than 60 px vertically, faster than 80 px/s, and
	 * drifts at most 250 px sideways. It moves brightness by 45 on the 0–255 scale, writing both
	 * the system setting and this window's brightness.
	 */
	class MyGestureListener extends SimpleOnGestureListener {
		final int SWIPE_MIN_DISTANCE = 60;
		final int SWIPE_MAX_OFF_PATH = 250;
		final int SWIPE_THRESHOLD_VELOCITY = 80;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				if (Math.abs(e1.getX() - e2.getX()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				// swipe up raises the screen brightness
				if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					int curBrightnessValue = android.provider.Settings.System.getInt(getActivity().getContentResolver(),
							android.provider.Settings.System.SCREEN_BRIGHTNESS);
					curBrightnessValue = curBrightnessValue + 45;
					// Capped at 255, the top of the setting's range: 230 becomes 255.
					if (curBrightnessValue > 255) {
						curBrightnessValue = 255;
					}
					android.provider.Settings.System.putInt(getActivity().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, curBrightnessValue);
					WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
					// The window takes the same level as a fraction: 255 gives 1.0 and 128 about
					// 0.5.
					lp.screenBrightness = curBrightnessValue / 255.0f;
					getActivity().getWindow().setAttributes(lp);

				} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					// swipe down lowers the screen brightness
					int curBrightnessValue = android.provider.Settings.System.getInt(getActivity().getContentResolver(),
							android.provider.Settings.System.SCREEN_BRIGHTNESS);
					curBrightnessValue = curBrightnessValue - 45;
					// Floored at 50: 80 becomes 50, 100 becomes 55.
					if (curBrightnessValue < 50) {
						curBrightnessValue = 50;
					}
					android.provider.Settings.System.putInt(getActivity().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, curBrightnessValue);
					WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
					lp.screenBrightness = curBrightnessValue / 255.0f;
					getActivity().getWindow().setAttributes(lp);
				}
			} catch (Exception e) {
				// Exceptions from reading or writing the brightness setting are only logged, and
				// the fling is then ignored.
				Log.e(TAG, e.toString());
			}
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Each confirmed single tap flips the controller between shown and hidden.
			showMediaController(!showControl);
			return super.onSingleTapConfirmed(e);
		}

	}

	/**
	 * Returns true when the back press was consumed to leave fullscreen, and false otherwise.
	 */
	public boolean onBackPressed() {
		boolean handled = false;
		if (fullscreen) {
			exitFullScreen(false);
			handled = true;
		}
		return handled;
	}

	/**
	 * configChanged is true when called from onConfigurationChanged, where the rotation has
	 * already happened, so no orientation is requested. The button path requests landscape itself.
	 */
	private void openFullScreen(boolean configChanged) {
		fullscreen = true;
		mFullscreenButton.setImageResource(R.drawable.ic_media_fullscreen_shrink);
		if (!configChanged) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The cast requires the video's parent to be a FrameLayout.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoView.getLayoutParams();
		params.width = dm.widthPixels;
		params.height = dm.heightPixels;
		params.leftMargin = 0;
		videoView.setLayoutParams(params);
		headerView.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
	}

	/**
	 * fullscreen must be cleared before minizeVideoSize runs, because that method does nothing
	 * while the flag is set.
	 */
	private void exitFullScreen(boolean configChanged) {
		fullscreen = false;
		mFullscreenButton.setImageResource(R.drawable.ic_media_fullscreen_stretch);
		if (!configChanged) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		minizeVideoSize();
		headerView.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			openFullScreen(true);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			exitFullScreen(true);
		}
	}

	/**
	 * Minutes are never split into hours, and only the seconds are padded: 65,000 ms gives 1:05,
	 * and 3,725,000 ms gives 62:05.
	 */
	public String countTime(int miliseconds) {
		String minute = new String();
		int min = miliseconds / (1000 * 60);
		int sec = (miliseconds % (1000 * 60)) / 1000;
		if (sec < 10) {
			minute = min + ":" + "0" + sec;
		} else {
			minute = min + ":" + sec;
		}
		return minute;
	}

}
