/*
 * Checks push handling. After login, the service MainActivity started sends the push token, which
 * the server records for the account. A push message run through MyGcmListenerService opens a
 * floating window for an image or a video, and its close button removes it. push() relies on the
 * service having added its window by the time the main looper is idle.
 */
package vn.briveren.media.myavatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import vn.briveren.media.gcm.MyGcmListenerService;
import vn.briveren.media.gcm.QuickstartPreferences;

public class PushTest extends AppTest {
    static final String FILES = "http://api.service-host.example:8080/files/";

    static boolean tokenSent() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false);
    }

    @Test
    public void loggingInLeavesThePushTokenWithTheServer() throws Exception {
        MainActivity main = login(AN, AN_PASS);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(tokenSent());
        assertNotNull(server.tokenOf(AN));

        // With the server stopped, running the started service again leaves the sent flag cleared.
        server.stop();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        runStartedService(again);
        assertFalse(tokenSent());
    }

    static List<View> windows() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl windowManager = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    /**
     * type selects the kind of push and key names the extra that carries the file link; here an
     * image goes as type 1 under img, and a video as type 3 under file.
     */
    static View push(String type, String key, String link) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "test").putExtra("type", type).putExtra(key, link);
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = windows();
        // The newest view in the window manager is taken as the one this push added.
        return views.get(views.size() - 1);
    }

    @Test
    public void pushedAvatarsOpenInAFloatingWindowThatCloses() throws Exception {
        final View image = push("1", "img", FILES + "avatar05.png");
        waitFor(() -> ((ImageView) image.findViewById(R.id.imageview)).getDrawable() != null);
        image.findViewById(R.id.button_close).performClick();
        assertFalse(windows().contains(image));

        View video = push("3", "file", FILES + "avatar10.mp4");
        assertEquals(FILES + "avatar10.mp4", shadowOf((VideoView) video.findViewById(R.id.videoview)).getVideoURIString());
        video.findViewById(R.id.button_close).performClick();
        assertFalse(windows().contains(video));
    }
}
