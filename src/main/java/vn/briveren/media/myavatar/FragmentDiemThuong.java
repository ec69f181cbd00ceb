/*
 * Loads the user's reward list from URL_DIEM_THUONG when the view is created and shows it through
 * DiemThuongAdapter. The adapter is given the same list that the callback later clears and
 * refills, so notifyDataSetChanged is enough to redraw the rows.
 */
package vn.briveren.media.myavatar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import vn.briveren.media.adapter.DiemThuongAdapter;
import vn.briveren.media.bean.Avatar;
import vn.briveren.media.bean.User;
import vn.briveren.media.util.Constant;
import vn.briveren.media.util.LoadJsonCallBack;
import vn.briveren.media.util.LoadJsonTask;

/**
 * The reward points the user has earned, one row an award.
 */
public class FragmentDiemThuong extends BaseFragment {
    private static final String TAG = "FragmentDiemThuong";
    List listAvatar = new ArrayList();
    DiemThuongAdapter diemThuongAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diem_thuong, container, false);
        initView(view);
        textViewTitle.setText(R.string.diem_thuong);
        diemThuongAdapter = new DiemThuongAdapter(getActivity(), listAvatar);
        ((ListView) view.findViewById(R.id.listview)).setAdapter(diemThuongAdapter);
        // The username is appended to the URL as it is, without URL encoding.
        new LoadJsonTask(getActivity(), loadDiemThuongCallBack).execute(Constant.URL_DIEM_THUONG + User.getInstance().username);
        return view;
    }

    LoadJsonCallBack loadDiemThuongCallBack = new LoadJsonCallBack() {
        @Override
        public void success(JSONObject json) {
            // Cleared before parsing, so a failed parse leaves an empty list instead of the old
            // rows.
            listAvatar.clear();
            try {
                listAvatar.addAll(Avatar.fromJson(json.getJSONArray("prolist")));
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
            }
            // Runs whether or not parsing worked, so the view always matches the list.
            diemThuongAdapter.notifyDataSetChanged();
        }
    };
}
