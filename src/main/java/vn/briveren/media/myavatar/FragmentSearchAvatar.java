/*
 * Searches avatars by keyword and shows the results page by page in a grid. A new search, started
 * by the button or by onCreateView with the current or restored keyword, clears the list, resets
 * page to 0 and starts LoadListAvatar. When InteractiveScrollView reports the bottom, the next
 * page is requested unless a load is running or the last page came back empty. LoadListAvatar
 * shares the inherited page, loading and moreData fields with the fragment: onPreExecute advances
 * page, doInBackground appends it to the URL, and onPostExecute adds the results, sets moreData
 * and refreshes the adapter.
 */
package vn.briveren.media.myavatar;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.briveren.media.adapter.AvatarItemClickListener;
import vn.briveren.media.adapter.GridAvatarAdapter;
import vn.briveren.media.bean.Avatar;
import vn.briveren.media.util.Constant;
import vn.briveren.media.util.Progress;
import vn.briveren.media.util.Util;
import vn.briveren.media.view.InteractiveScrollView;

@SuppressLint("ValidFragment")
public class FragmentSearchAvatar extends BaseFragment implements InteractiveScrollView.OnBottomReachedListener {
    private static final String TAG = "FragmentSearchAvatar";
    /**
     * The search URL without a page number; each LoadListAvatar appends "&page=" itself.
     */
    String seachLink;
    /**
     * The adapter is built on this same list, so the grid is updated by clearing or adding here
     * and then calling notifyDataSetChanged.
     */
    List listAvatar = new ArrayList();
    GridAvatarAdapter gridAvatarAdapter;
    /**
     * Set from the search box and saved in onSaveInstanceState. onCreateView searches for its
     * current value, so it may be set before the fragment is shown.
     */
    public String keyword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_avatar, container, false);
        initView(view);
        textViewTitle.setText(R.string.search);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;

        ListView listView = (ListView) view.findViewById(R.id.listview);
        // The screen width is handed to the adapter together with the shared list.
        gridAvatarAdapter = new GridAvatarAdapter(getActivity(), R.layout.item_grid_avatar, listAvatar, screenWidth);
        listView.setAdapter(gridAvatarAdapter);
        listView.setOnItemClickListener(new AvatarItemClickListener());

        // On scroll reach bottom
        InteractiveScrollView scrollView = (InteractiveScrollView) view.findViewById(R.id.scrollView);
        scrollView.setOnBottomReachedListener(this);

        final EditText editTextSearch = (EditText) view.findViewById(R.id.search_view);
        View buttonSearch = view.findViewById(R.id.button_search);
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = editTextSearch.getText().toString().trim();
                if(keyword.length() > 0){
                    listAvatar.clear();
                    // Reset to 0 because onPreExecute increments page before the request, so the
                    // first request asks for page 1.
                    page = 0;
                    try {
                        // If encoding throws, the exception is ignored and seachLink keeps its
                        // previous value.
                        seachLink = Constant.URL_HOME + "&search=" + URLEncoder.encode(keyword, "UTF-8");
                    } catch (Exception ex) {
                    }
                    new LoadListAvatar().execute(seachLink);
                }
            }
        });

        // On recreation the saved keyword replaces the current one. Unlike the button, this path
        // searches even when the keyword is empty.
        if (savedInstanceState != null) keyword = savedInstanceState.getString("keyword");
        editTextSearch.setText(keyword);
        listAvatar.clear();
        page = 0;
        try {
            seachLink = Constant.URL_HOME + "&search=" + URLEncoder.encode(keyword, "UTF-8");
        } catch (Exception ex) {
        }
        new LoadListAvatar().execute(seachLink);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("keyword", keyword);
    }

    @Override
    public void onBottomReached() {
        // The loading flag stops repeated bottom events from starting parallel requests. moreData
        // is false after an empty or failed page, which ends paging. The log shows page + 1
        // because onPreExecute has not yet incremented it.
        if (!loading && moreData) {
            Log.i(TAG, "Load more data page->" + (page + 1));
            new LoadListAvatar().execute(seachLink);
        }
    }

    class LoadListAvatar extends AsyncTask<String, Void, String> {
        Progress progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the request reads the
            // already incremented page. moreData is set true here and then corrected in
            // onPostExecute.
            page++;
            loading = true;
            moreData = true;
            progress = Progress.show(getActivity());
        }

        @Override
        protected String doInBackground(String... params) {
            Log.i(TAG, params[0]);
            // With seachLink ending "&search=cat" and page 2, this requests
            // "...&search=cat&page=2".
            String link = params[0] + "&page=" + page;
            return Util.httpGet(link);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Any parse failure, including a missing "prolist" array, is logged and ends
                // paging by setting moreData to false.
                JSONObject jsonObject = new JSONObject(s.trim());
                JSONArray jsonArray = jsonObject.getJSONArray("prolist");
                List pageData = Avatar.fromJson(jsonArray, false);
                listAvatar.addAll(pageData);
                moreData = !pageData.isEmpty();
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
                moreData = false;
            }

            // The check covers the whole accumulated list, so an empty later page after earlier
            // results shows no toast.
            if (listAvatar.isEmpty()) {
                Toast.makeText(getActivity(), R.string.search_no_result, Toast.LENGTH_LONG).show();
            }

            // Both the success and failure paths reach these lines, so the progress is always
            // dismissed and loading cleared, letting later bottom events load again.
            gridAvatarAdapter.notifyDataSetChanged();
            progress.dismiss();
            loading = false;
        }
    }

}
