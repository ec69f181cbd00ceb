/*
 * Sends a like for one avatar when its favourite-count label is tapped, then updates that label
 * from the server's reply. onClick builds the like URL from the current username and the avatar id
 * and starts a LoadJsonTask with likeAvatarCallBack. That callback reads the first element of the
 * updateavatar array, raises favoriteCounter by one only on a SUCCESS code, and shows the server's
 * message whatever the code.
 */
package vn.briveren.media.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.briveren.media.bean.Avatar;
import vn.briveren.media.bean.User;
import vn.briveren.media.myavatar.R;
import vn.briveren.media.util.Constant;
import vn.briveren.media.util.LoadJsonCallBack;
import vn.briveren.media.util.LoadJsonTask;
import vn.briveren.media.util.Message;

public class AvatarLikeListener implements View.OnClickListener {
    private static final String TAG = "AvatarLikeListener";
    Avatar item;
    Context context;
    TextView textView;

    public AvatarLikeListener(Avatar item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must be the TextView that shows the count, because the callback writes
        // the new total into it.
        textView = (TextView) v;
        context = v.getContext();
        String url = Constant.URL_AVATAR_LIKE;
        // If the username or id is null, the encode call throws and the URL is sent with only the
        // parameters appended before it.
        try {
            url = url + "&user=" + URLEncoder.encode(User.getInstance().username, "UTF-8");
            url = url + "&likeid=" + URLEncoder.encode(item.id, "UTF-8");
        } catch (Exception e) {
        }
        new LoadJsonTask(context, likeAvatarCallBack).execute(url);
    }

    LoadJsonCallBack likeAvatarCallBack = new LoadJsonCallBack() {
        @Override
        public void success(JSONObject result) {
            try {
                // The expected shape is {"updateavatar":[{"errorCode":...,"errorMsg":...}]}. A
                // missing key or an empty array throws into the catch, which shows the generic
                // exception string instead.
                JSONObject updateavatar = result.getJSONArray("updateavatar").getJSONObject(0);
                int errorCode = updateavatar.getInt("errorCode");
                String errorMsg = updateavatar.getString("errorMsg");
                // Only a SUCCESS code changes the count, so 7 becomes 8. Any other code leaves the
                // count as it is and only shows the message.
                if (errorCode == Constant.SUCCESS) {
                    item.favoriteCounter++;
                    textView.setText("" + item.favoriteCounter);
                }
                Message.showMessage(context, errorMsg);

            } catch (Exception e) {
                Log.e(TAG, e.toString());
                Message.showMessage(context, R.string.exception);
            }
        }
    };

    /**
     * Parses the first prolist entry as an Avatar and copies its favoriteCounter into the shared
     * item and the label, so the server's value replaces the local count.
     */
    LoadJsonCallBack detailAvatarCallBack = new LoadJsonCallBack() {
        @Override
        public void success(JSONObject result) {
            try {
                JSONArray listData = result.getJSONArray("prolist");
                Avatar avatar = new Avatar(listData.getJSONObject(0));
                item.favoriteCounter = avatar.favoriteCounter;
                textView.setText("" + item.favoriteCounter);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    };
}
