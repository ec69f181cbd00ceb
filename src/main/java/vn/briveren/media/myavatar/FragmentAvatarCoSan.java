/*
 * Shows a titled grid of avatars fetched from one URL. The caller sets link and title before the
 * view is built. onCreateView then binds a grid adapter over listAvatar to the list view and
 * starts one load task. The task's callback replaces the list contents and refreshes the adapter.
 * Because the load starts in onCreateView, the data is fetched again each time the view is
 * recreated.
 */
package vn.briveren.media.myavatar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.briveren.media.adapter.AvatarItemClickListener;
import vn.briveren.media.adapter.GridAvatarAdapter;
import vn.briveren.media.bean.Avatar;
import vn.briveren.media.util.LoadJsonCallBack;
import vn.briveren.media.util.LoadJsonTask;

@SuppressLint("ValidFragment")
public class FragmentAvatarCoSan extends BaseFragment {
    public String link, title;

    GridAvatarAdapter gridAvatarAdapter;
    List listAvatar = new ArrayList();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_avatar_co_san, container, false);

        initView(view);
        TextView textView = (TextView) view.findViewById(R.id.text_title);
        textView.setText(title);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The screen width in pixels goes to the adapter together with the list, which stays empty
        // until the callback fills it.
        int screenWidth = metrics.widthPixels;
        ListView listView = (ListView) view.findViewById(R.id.listview);
        gridAvatarAdapter = new GridAvatarAdapter(getActivity(), R.layout.item_grid_avatar, listAvatar, screenWidth);
        listView.setAdapter(gridAvatarAdapter);
        listView.setOnItemClickListener(new AvatarItemClickListener());
        // The request URL is the link field as given, so it must be set before the view is
        // created.
        LoadJsonTask loadJsonTask = new LoadJsonTask(getActivity(), loadAvatarCallBack);
        loadJsonTask.execute(link);

        return view;
    }

    /**
     * The callback relies on gridAvatarAdapter already existing, which holds because the task is
     * only started in onCreateView after the adapter is created.
     */
    LoadJsonCallBack loadAvatarCallBack = new LoadJsonCallBack() {
        @Override
        public void success(JSONObject json) {
            try {
                JSONArray jsonArray = json.getJSONArray("prolist");
                // Each load replaces the items in listAvatar. On a parse error the list keeps its
                // old contents and the grid is still refreshed.
                List items = Avatar.fromJson(jsonArray);
                listAvatar.clear();
                listAvatar.addAll(items);

            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
            }
            gridAvatarAdapter.notifyDataSetChanged();
        }
    };

    private static final String TAG = "FragmentAvatarCoSan";
}
