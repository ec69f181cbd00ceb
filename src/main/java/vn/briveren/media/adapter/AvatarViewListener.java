/*
 * Opens an avatar's detail screen from its view button. onClick requests the detail URL for the
 * avatar and the current user. Once that request succeeds, the callback pushes a preview fragment
 * onto MainActivity for image avatars, or a play fragment for other types. It then raises the
 * local view count and shows it in the label given at construction, which is taken up front rather
 * than from the clicked view.
 */
package vn.briveren.media.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import vn.briveren.media.bean.Avatar;
import vn.briveren.media.bean.User;
import vn.briveren.media.myavatar.FragmentPreviewAvatar;
import vn.briveren.media.myavatar.FragmentPlay;
import vn.briveren.media.myavatar.MainActivity;
import vn.briveren.media.util.Constant;
import vn.briveren.media.util.LoadJsonCallBack;
import vn.briveren.media.util.LoadJsonTask;

public class AvatarViewListener implements View.OnClickListener {
    private static final String TAG = "AvatarViewListener";
    Avatar item;
    Context context;
    TextView textView;

    /**
     * The view argument is the view-count label. A null label throws after the fragment is added
     * and the count is raised, and that error is only logged.
     */
    public AvatarViewListener(Avatar item, TextView view) {
        this.item = item;
        this.textView = view;
    }

    @Override
    public void onClick(View v) {
        context = v.getContext();
        new LoadJsonTask(context, detailAvatarCallBack).execute(
                Constant.URL_AVATAR_DETAIL + Uri.encode(item.id) + "&userview=" + Uri.encode(User.getInstance().username));
    }

    /**
     * The JSON result is not inspected, so any success response triggers navigation.
     */
    LoadJsonCallBack detailAvatarCallBack = new LoadJsonCallBack() {
        @Override
        public void success(JSONObject result) {
            try {
                MainActivity mainActivity = (MainActivity) context;
                if (item.type == Avatar.TYPE_IMG) {
                    FragmentPreviewAvatar f = new FragmentPreviewAvatar();
                    f.avatar = item;
                    mainActivity.addFragment(f);
                } else {
                    FragmentPlay f = new FragmentPlay();
                    f.avatar = item;
                    mainActivity.addFragment(f);
                }

                item.viewCounter++;
                textView.setText("" + item.viewCounter);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    };
}
