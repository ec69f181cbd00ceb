package vn.briveren.media.myavatar;

import android.app.Activity;

import org.junit.Test;

import vn.briveren.media.bean.User;

/**
 * The README's start command: starts the API stand-in and the app as a phone's launcher would,
 * logs in when -Dphone and -Dpassword are given, and writes the screen to -Dscreen (screen.png).
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        String phone = System.getProperty("phone", "");
        Activity activity = phone.isEmpty() ? launch() : login(phone, System.getProperty("password", ""));
        waitFor(() -> true);
        Thread.sleep(1000);
        String file = System.getProperty("screen", "screen.png");
        screenshot(activity, file);
        System.out.println("The app shows " + activity.getClass().getSimpleName() + ": " + file);
        if (!phone.isEmpty()) {
            System.out.println("Push token with the API stand-in: " + server.tokenOf(User.getInstance().username));
        }
    }
}
