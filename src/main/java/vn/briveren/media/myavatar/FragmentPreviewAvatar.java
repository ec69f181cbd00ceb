/*
 * Fills a preview screen from the avatar: the image loader shows the picture, and the name and
 * three counters go into text views. The avatar is restored from the saved state when one exists
 * and saved again in onSaveInstanceState, so the screen can be rebuilt after recreation.
 */
package vn.briveren.media.myavatar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import vn.briveren.media.bean.Avatar;
import vn.briveren.media.util.LoadJsonCallBack;

/**
 * Shows an avatar's image, name and view, download and favorite counters. The public avatar field
 * must be set before the view is created; it is kept in the saved state when Android recreates the
 * fragment.
 */
@SuppressLint("ValidFragment")
public class FragmentPreviewAvatar extends BaseFragment {
	private static final String TAG = "FragmentPreviewAvatar";
	public Avatar avatar;

	LoadJsonCallBack saveAvatarCallBack = new LoadJsonCallBack() {

		@Override
		public void success(JSONObject json) {
			// Logs the parse error when the response has no prolist array.
			try {
				json.getJSONArray("prolist");
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_preview_avatar, container, false);
		// Without saved state the avatar field must already be set, because it is dereferenced
		// below.
		if (savedInstanceState != null) avatar = (Avatar) savedInstanceState.getSerializable("avatar");
		initView(view);
		textViewTitle.setText(R.string.avatar_co_san);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		ImageLoader.getInstance().displayImage(avatar.image, imageView);
		TextView textTitle = (TextView) view.findViewById(R.id.text_avatar_title);
		TextView textViewCount = (TextView) view.findViewById(R.id.text_view);
		TextView textFavorite = (TextView) view.findViewById(R.id.text_favorite);
		TextView textDown = (TextView) view.findViewById(R.id.text_down);
		textTitle.setText(avatar.name);
		// Concatenating with an empty string passes the counter to setText as text, not as an int
		// resource id.
		textViewCount.setText("" + avatar.viewCounter);
		textDown.setText("" + avatar.downCounter);
		textFavorite.setText("" + avatar.favoriteCounter);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the same key that onCreateView reads back.
		outState.putSerializable("avatar", avatar);
	}
}
