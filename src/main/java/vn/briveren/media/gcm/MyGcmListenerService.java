/*
 * Turns a push message into a call on ImageDialog on the main thread: show for the image type with
 * the "img" link, showVideo for any other type with the "file" link. The image loader is set up
 * first when nothing has done so yet in this process.
 */
package vn.briveren.media.gcm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import vn.briveren.media.bean.Avatar;
import vn.briveren.media.myavatar.ImageDialog;

/**
 * Shows a pushed avatar in ImageDialog's floating window: an image with show, audio and video with
 * showVideo. The message names the avatar's "type" and its "img" or "file" link.
 */
public class MyGcmListenerService extends GcmListenerService {
    private static final String TAG = "MyGcmListenerService";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A missing type counts as an image; a type that is not a number makes parseInt throw.
        final int type = Integer.parseInt(data.getString("type", "" + Avatar.TYPE_IMG));
        final String link = type == Avatar.TYPE_IMG ? data.getString("img") : data.getString("file");
        Log.i(TAG, "From: " + from + ", type: " + type + ", link: " + link);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        // GcmListenerService does not call onMessageReceived on the main thread, so the window
        // call is posted to the main looper, where UI work must run.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (type == Avatar.TYPE_IMG) {
                    ImageDialog.show(getApplicationContext(), link);
                } else {
                    ImageDialog.showVideo(getApplicationContext(), link);
                }
            }
        });
    }
}
