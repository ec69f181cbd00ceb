/*
 * Asks the server to set an avatar as the current user's own when its setting button is tapped.
 * onClick appends the encoded username and avatar id to the set-avatar URL and runs a LoadJsonTask
 * with setAvatarCallBack. On a SUCCESS code, the callback has MainActivity refresh the account
 * avatar, raises downCounter by one and writes it into the label given at construction. In every
 * parsed case it then shows the server's message.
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
import vn.briveren.media.myavatar.MainActivity;
import vn.briveren.media.myavatar.R;
import vn.briveren.media.util.Constant;
import vn.briveren.media.util.LoadJsonCallBack;
import vn.briveren.media.util.LoadJsonTask;
import vn.briveren.media.util.Message;

public class AvatarSettingListener implements View.OnClickListener {
    private static final String TAG = "AvatarSettingListener";
    Avatar item;
    Context context;
    TextView textView;

    /**
     * textView is the label that shows the download count. It may be null, in which case the
     * success path skips the label update.
     */
    public AvatarSettingListener(Avatar item, TextView textView) {
        this.item = item;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        context = v.getContext();
        String url = Constant.URL_AVATAR_CAT_DAT;
        // The catch absorbs only failures of the encode calls, such as a null username or id. The
        // request then goes out with whatever was appended before the failure.
        try {
            url = url + "&user=" + URLEncoder.encode(User.getInstance().username, "UTF-8");
            url = url + "&avatarid=" + URLEncoder.encode(item.id, "UTF-8");
        } catch (Exception e) {
        }
        new LoadJsonTask(context, setAvatarCallBack).execute(url);
    }

    LoadJsonCallBack setAvatarCallBack = new LoadJsonCallBack() {
        @Override
        public void success(JSONObject result) {
            try {
                JSONObject updateavatar = result.getJSONArray("updateavatar").getJSONObject(0);
                int errorCode = updateavatar.getInt("errorCode");
                String errorMsg = updateavatar.getString("errorMsg");
                // The button must live in a MainActivity. Otherwise the cast fails before the
                // counter changes, and the catch logs the error and shows the generic exception
                // text.
                if (errorCode == Constant.SUCCESS) {
                    //cap nhat lai avatar trong Account
                    MainActivity mainActivity = (MainActivity) context;
                    mainActivity.updateAccountAvatar();

                    // The count is updated locally without refetching, so 12 is shown as 13 after
                    // one success.
                    item.downCounter++;
                    // This is the label passed to the constructor, not the clicked button.
                    if (AvatarSettingListener.this.textView != null)
                        AvatarSettingListener.this.textView.setText("" + item.downCounter);
                }
                Message.showMessage(context, errorMsg);

            } catch (Exception e) {
                Log.e(TAG, e.toString());
                Message.showMessage(context, R.string.exception);
            }
        }
    };

    /**
     * Parses the first prolist entry as an Avatar and copies its downCounter into the shared item
     * and the label. A null label makes setText throw, and the catch only logs it.
     */
    LoadJsonCallBack detailAvatarCallBack = new LoadJsonCallBack() {
        @Override
        public void success(JSONObject result) {
            try {
                JSONArray listData = result.getJSONArray("prolist");
                Avatar avatar = new Avatar(listData.getJSONObject(0));
                item.downCounter = avatar.downCounter;
                textView.setText("" + item.downCounter);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    };
}
