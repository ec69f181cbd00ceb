/*
 * Holds the signed-in account as one instance shared by the whole process. saveLogin writes
 * username, password and the save flag to private preferences, and getSavedLogin reads them back
 * at a later start.
 */
package vn.briveren.media.bean;

import android.content.Context;
import android.content.SharedPreferences;

import vn.briveren.media.util.Constant;

/**
 * The account of the user on this device. The phone number and password stay in the app's
 * preferences while the login is saved.
 */
public class User {
    private static User instance;

    public boolean isLogin;
    public String name, username = "", password = "", mobile, email, avatar;
    public int point;

    public static User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    /**
     * With save false, the password and login state are cleared before writing, so the stored
     * password is empty while the username is still kept.
     */
    public void saveLogin(Context context, boolean save) {
        if (!save) {
            password = "";
            isLogin = false;
        }
        context.getSharedPreferences(Constant.APP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(Constant.SAVE_LOGIN, save)
                .putString("username", username)
                .putString("password", password)
                .apply();
    }

    public void getSavedLogin(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constant.APP_NAME, Context.MODE_PRIVATE);
        username = preferences.getString("username", "");
        // The password is restored only when the save flag is set; otherwise it is reset to empty.
        password = preferences.getBoolean(Constant.SAVE_LOGIN, false) ? preferences.getString("password", "") : "";
    }
}
