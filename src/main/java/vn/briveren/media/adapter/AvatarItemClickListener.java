/*
 * Handles a tap on an avatar in a list or grid. It requests the avatar's detail URL for the
 * current user. When that request succeeds, it opens a preview fragment for image avatars or a
 * play fragment for any other type, then raises the local view count. onItemClick stores the
 * context, the tapped Avatar and the row's text_view label in fields that the callback reads
 * later, so each new tap replaces the values a still-pending request will use.
 */
package vn.briveren.media.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.json.JSONObject;

import vn.briveren.media.bean.Avatar;
import vn.briveren.media.bean.User;
import vn.briveren.media.myavatar.FragmentPreviewAvatar;
import vn.briveren.media.myavatar.FragmentPlay;
import vn.briveren.media.myavatar.MainActivity;
import vn.briveren.media.myavatar.R;
import vn.briveren.media.util.Constant;
import vn.briveren.media.util.LoadJsonCallBack;
import vn.briveren.media.util.LoadJsonTask;

public class AvatarItemClickListener implements AdapterView.OnItemClickListener {
    private static final String TAG = "AvatarItemClickListener";
    Context context;
    Avatar item;
    TextView textView;

    public AvatarItemClickListener() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        context = view.getContext();
        // The adapter's items must be Avatar objects, because any other type makes this cast
        // throw.
        item = (Avatar) parent.getAdapter().getItem(position);
        // The row may have no text_view, in which case this is null and the callback skips the
        // label update.
        textView = (TextView) view.findViewById(R.id.text_view);
        // The URL is the detail endpoint followed by the URL-encoded avatar id and, as userview,
        // the encoded username of the User singleton.
        new LoadJsonTask(context, detailAvatarCallBack).execute(
                Constant.URL_AVATAR_DETAIL + Uri.encode(item.id) + "&userview=" + Uri.encode(User.getInstance().username));
    }

    /**
     * The JSON result is never read, so reaching success is enough to navigate. If the context is
     * not a MainActivity, the cast throws and the catch only logs it.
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

                // The count rises by one per opened detail on the local object only, and is shown
                // as a plain number string.
                item.viewCounter++;
                if (textView != null) textView.setText("" + item.viewCounter);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    };
}
