/*
 * Shows an endlessly scrolling, paged list of avatars fetched from link. Callers set title, link,
 * showHeader and myAvatar before the view is created, because onCreateView and the loader read
 * them. reload resets to the first page and empties the list. onBottomReached fetches the next
 * page only while no request is in flight and the last page had data. The inherited page, loading
 * and moreData fields are shared by reload, onBottomReached and LoadListAvatar.
 */
package vn.briveren.media.myavatar;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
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
import vn.briveren.media.util.Progress;
import vn.briveren.media.util.Util;
import vn.briveren.media.view.InteractiveScrollView;

@SuppressLint("ValidFragment")
public class FragmentListAvatar extends BaseFragment implements InteractiveScrollView.OnBottomReachedListener {
    private static final String TAG = "FragmentListAvatar";

    /**
     * Shown both in the category header text and in the title bar.
     */
    public String title;
    /**
     * Must already contain a query string, because each request appends "&page=N" directly.
     */
    public String link;
    public boolean showHeader;
    /**
     * Passed through to Avatar.fromJson when each page is parsed.
     */
    public boolean myAvatar;

    GridAvatarAdapter gridAvatarAdapter;
    List listAvatar = new ArrayList();
    SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_avatar, container, false);
        initView(view);

        TextView textView = (TextView) view.findViewById(R.id.text_category_title);
        textView.setText(title);

        textViewTitle.setText(title);
        if (showHeader) {
            view.findViewById(R.id.layout_header).setVisibility(View.VISIBLE);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;

        ListView listView = (ListView) view.findViewById(R.id.listview);
        // Uses the full screen width as the item width, giving one avatar per row in this
        // ListView.
        gridAvatarAdapter = new GridAvatarAdapter(getActivity(),
                R.layout.item_grid_avatar, listAvatar, screenWidth);
        listView.setAdapter(gridAvatarAdapter);
        listView.setOnItemClickListener(new AvatarItemClickListener());

        View buttonAdd = view.findViewById(R.id.button_add);
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.addFragment(new FragmentCreateAvatar());
            }
        });

        InteractiveScrollView scrollView = (InteractiveScrollView) view.findViewById(R.id.scrollView);
        scrollView.setOnBottomReachedListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        reload();
        return view;
    }


    @Override
    public void reload() {
        super.reload();
        // Set to 0 because onPreExecute increments page before the request, so the first request
        // asks for page 1.
        page = 0;
        listAvatar.clear();
        // Notifies at once so the emptied list is shown while the first page loads.
        gridAvatarAdapter.notifyDataSetChanged();
        new LoadListAvatar().execute(link);
    }

    @Override
    public void onBottomReached() {
        // Skips the request while one is running or after a page came back empty or failed.
        if (!loading && moreData) {
            // Logs page + 1 because onPreExecute has not yet incremented it.
            Log.i(TAG, "Load more data page->" + (page + 1));
            new LoadListAvatar().execute(link);
        }
    }

    class LoadListAvatar extends AsyncTask<String, Void, String> {

        Progress progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the background request reads the
            // already-incremented page.
            page++;
            loading = true;
            moreData = true;
            progress = Progress.show(getActivity());
        }

        @Override
        protected String doInBackground(String... params) {
            Log.i(TAG, params[0]);
            // For example, link "base?x" at page 2 requests "base?x&page=2".
            String requestDataUrl = params[0] + "&page=" + page;
            return Util.httpGet(requestDataUrl);
        }

        @Override
        protected void onPostExecute(String resultString) {
            super.onPostExecute(resultString);
            try {
                // A null response makes trim() throw, and invalid JSON also throws; both land in
                // the catch and end paging.
                JSONObject resultObject = new JSONObject(resultString.trim());
                JSONArray jsonArray = resultObject.getJSONArray("prolist");
                List pageData = Avatar.fromJson(jsonArray, myAvatar);
                listAvatar.addAll(pageData);
                // An empty page marks the end of the data, so later bottom-of-scroll events send
                // no request.
                moreData = !pageData.isEmpty();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                moreData = false;
            }
            // Runs after both the success and the error branch, so the progress dialog is
            // dismissed and loading is cleared either way.
            gridAvatarAdapter.notifyDataSetChanged();
            progress.dismiss();
            loading = false;
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
