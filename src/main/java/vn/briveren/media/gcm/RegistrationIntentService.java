/*
 * Fetches a GCM token for the app's sender id and registers it on the server under the current
 * user's username. The outcome is stored as SENT_TOKEN_TO_SERVER in the default preferences.
 * REGISTRATION_COMPLETE is then broadcast locally whether or not it worked, so listeners can read
 * the flag.
 */
package vn.briveren.media.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.net.URLEncoder;

import org.json.JSONObject;

import vn.briveren.media.bean.User;
import vn.briveren.media.myavatar.R;
import vn.briveren.media.util.Constant;
import vn.briveren.media.util.Util;

/**
 * Gets a GCM token and sends it to the app's server for the logged-in user.
 */
public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Stays false on any exception and on an errorCode other than SUCCESS.
        boolean sent = false;
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Log.i(TAG, "GCM Registration Token: " + token);
            // Both values are URL-encoded, so characters such as '+' or '&' in a token cannot
            // break the query.
            String link = Constant.URL_REG_TOKEN + "&user=" + URLEncoder.encode(User.getInstance().username, "UTF-8")
                    + "&token=" + URLEncoder.encode(token, "UTF-8");
            // Expects a body like {"regtoken":[{"errorCode":...}]}; the empty body that a failed
            // request returns makes the JSONObject constructor throw.
            JSONObject result = new JSONObject(Util.httpGet(link).trim()).getJSONArray("regtoken").getJSONObject(0);
            sent = result.getInt("errorCode") == Constant.SUCCESS;
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh " + e);
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, sent).apply();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
    }
}
