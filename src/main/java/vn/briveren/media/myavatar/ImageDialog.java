/*
 * Shows a remote image or video in a floating window that is added directly to the WindowManager.
 * show loads the image with Universal Image Loader, sizes the ImageView from the bitmap and the
 * screen width, lets the user drag the window and removes it on close. showVideo plays the link in
 * a VideoView and stops playback when closed. Both methods build the same window parameters. Every
 * call adds a new window, and the only way to remove it is through the listeners that capture it.
 */
package vn.briveren.media.myavatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageDialog {
	private static final String TAG = "ImageDialog";

	public static void show(final Context context, String link){
		final WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final View mView = LayoutInflater.from(context).inflate(R.layout.dialog_image, null);

        // Wrap-content size at position 0,0, with a system-level window type that needs the system
        // alert window permission. Not focusable and not touch-modal, so touches outside the
        // window reach what lies beneath. The remaining flags show the window over a locked screen
        // and turn the screen on. The parameters are final because the drag listener changes x and
        // y.
        final WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				0, 0,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.RGBA_8888);
		mWindowManager.addView(mView, mLayoutParams);

		final ImageView imageView = (ImageView) mView.findViewById(R.id.imageview);
		ImageLoader.getInstance().displayImage(link, imageView, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// If loading fails, the app logo is shown in place of the image.
				imageView.setImageResource(R.drawable.logo_myavatar);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				DisplayMetrics metrics = new DisplayMetrics();
				mWindowManager.getDefaultDisplay().getMetrics(metrics);
				int screenWidth = metrics.widthPixels;
				// Images wider than the screen are fitted to the screen width; all others get half
				// the width. Height keeps the aspect ratio, multiplying before dividing to keep
				// integer precision: 2000x1000 on a 1080 screen gives 1080x540, and 400x600 gives
				// 540 x (600*540/400) = 810.
				if (bitmap.getWidth() > screenWidth) {
					Log.i(TAG, "resize image");
					ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
					layoutParams.width = screenWidth;
					layoutParams.height = bitmap.getHeight() * screenWidth / bitmap.getWidth();
				} else {
					Log.i(TAG, "resize image 1/2");
					ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
					layoutParams.width = screenWidth / 2;
					layoutParams.height = bitmap.getHeight() * layoutParams.width / bitmap.getWidth();
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});

		// Drag & drop window
		mView.setOnTouchListener(new View.OnTouchListener() {
			private int initialX;
			private int initialY;
			private float initialTouchX;
			private float initialTouchY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Saves the window's position and the finger's screen position at press
						// time. Raw coordinates are screen-based, so they do not shift as the
						// window moves under the finger.
						initialX = mLayoutParams.x;
						initialY = mLayoutParams.y;
						initialTouchX = event.getRawX();
						initialTouchY = event.getRawY();
						return true;
					case MotionEvent.ACTION_UP:
						return true;
					case MotionEvent.ACTION_MOVE:
						// The new position is the start plus the finger's movement: start x 100,
						// pressed at 300, now at 350 gives x 150.
						mLayoutParams.x = initialX + (int) (event.getRawX() - initialTouchX);
						mLayoutParams.y = initialY + (int) (event.getRawY() - initialTouchY);
						mWindowManager.updateViewLayout(mView, mLayoutParams);
						return true;
				}
				// Other actions are not consumed.
				return false;
			}
		});

		View buttonClose = mView.findViewById(R.id.button_close);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mView != null)
					mWindowManager.removeView(mView);
			}
		});
	}

	public static void showVideo(final Context context, String link) {
		final WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final View mView = LayoutInflater.from(context).inflate(R.layout.dialog_video, null);

		// Not final here because nothing moves this window after it is added.
		WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				0, 0,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.RGBA_8888);
		mWindowManager.addView(mView, mLayoutParams);

		final VideoView videoView = (VideoView) mView.findViewById(R.id.videoview);
		try {
			// A failure to set or start the video is logged, and the window stays open with its
			// close button.
			videoView.setVideoURI(Uri.parse(link));
			videoView.start();
		} catch (Exception ex) {
			Log.e("Popup video", ex.toString());
		}

		View buttonClose = mView.findViewById(R.id.button_close);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mView != null){
					// The window is removed first, then playback is stopped; an error while
					// stopping is only logged.
					mWindowManager.removeView(mView);
					try {
						videoView.stopPlayback();
					}
					catch (Exception ex){
						Log.e("Close video", ex.toString());
					}
				}
			}
		});
	}

	private static void resizeVideo(WindowManager windowManager, View view, int videoWidth, int videoHeight) {
		// Skips sizes whose product is zero, which also avoids dividing by a zero width. On a
		// 1080-wide screen the width is Math.round(810.0) = 810, and a 1920x1080 video gets height
		// 810*1080/1920 = 455 after integer division.
		if (videoWidth * videoHeight > 0) {
			Log.i(TAG, "Resize view");
			DisplayMetrics metrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(metrics);
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			layoutParams.width = Math.round(metrics.widthPixels * 0.75f);
			layoutParams.height = layoutParams.width * videoHeight / videoWidth;
			view.setLayoutParams(layoutParams);
		}
	}
}
