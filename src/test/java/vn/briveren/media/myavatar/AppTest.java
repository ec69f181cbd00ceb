package vn.briveren.media.myavatar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import apistub.ApiServer;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import vn.briveren.media.bean.User;

/**
 * Runs the app under Robolectric against a fresh API stand-in on port 8080, which the JVM's hosts
 * file (stubs/hosts) gives the API's host name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    static final String AN = "84912345678", AN_PASS = "123456";
    ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(8080, Paths.get("stubs/server"));
        Field instance = User.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Lets the app's tasks end before the server goes, so none of them ends in the next test. */
    @After
    public void stopServer() throws Exception {
        final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /**
     * Idles the main looper until the condition holds, as the app's background tasks finish. A view
     * or row the condition reads may not be laid out yet; that counts as not yet.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                if (condition.call()) {
                    return;
                }
            } catch (NullPointerException | AssertionError notYet) {
                // asked again after the next idle
            }
        }
        fail("timed out");
    }

    /**
     * Starts the app as the launcher does and follows it to the activity it opens. MainActivity
     * finishes in onCreate there, so Android destroys it without resuming it.
     */
    static LoginActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create().destroy().get();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Logs in through the login screen and returns the MainActivity it opens, once the service that
     * MainActivity started has run.
     */
    static MainActivity login(final String phone, String password) throws Exception {
        final LoginActivity login = launch();
        type(login, R.id.edit_phone, phone);
        type(login, R.id.edit_password, password);
        login.findViewById(R.id.button_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        runStartedService(main);
        waitFor(() -> User.getInstance().avatar != null);
        return main;
    }

    /** Runs the IntentService the activity started, as Android does; Robolectric only records it. */
    static void runStartedService(Activity activity) throws Exception {
        Intent service = shadowOf(activity).getNextStartedService();
        assertNotNull(service);
        Robolectric.buildIntentService(Class.forName(service.getComponent().getClassName()).asSubclass(IntentService.class),
                service).create().handleIntent().destroy();
    }

    static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static <T extends Fragment> T top(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps the menu item with the given title. */
    static void openMenu(MainActivity main, int listId, String title) {
        ListView menu = (ListView) main.menuDrawer.getMenuView().findViewById(listId);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((vn.briveren.media.bean.MenuItem) menu.getItemAtPosition(i)).title.equals(title)) {
                menu.performItemClick(null, i, i);
                return;
            }
        }
        fail("no menu item " + title);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Writes what the activity's window shows to a PNG file. */
    static void screenshot(Activity activity, String file) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
