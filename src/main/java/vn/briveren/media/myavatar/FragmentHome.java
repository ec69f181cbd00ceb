/*
 * Builds a home screen with one featured "hot" avatar at the top and, below it, one titled grid
 * for each category from Category.getHomeList(). onCreateView binds the hot-avatar views, works
 * out a two-column cell width from the screen width, and then calls reload(). A swipe-to-refresh
 * gesture calls reload() again. reload rebuilds every category grid, asks each category to load
 * its avatars, and then starts a JSON request for the hot list. loadAvatarCallBack shows the first
 * avatar of that response and stops the refresh spinner.
 */
package vn.briveren.media.myavatar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.briveren.media.adapter.AvatarItemClickListener;
import vn.briveren.media.adapter.AvatarLikeListener;
import vn.briveren.media.adapter.AvatarSettingListener;
import vn.briveren.media.adapter.AvatarViewListener;
import vn.briveren.media.adapter.GridAvatarAdapter;
import vn.briveren.media.bean.Avatar;
import vn.briveren.media.bean.Category;
import vn.briveren.media.util.Constant;
import vn.briveren.media.util.LoadJsonCallBack;
import vn.briveren.media.util.LoadJsonTask;

public class FragmentHome extends BaseFragment {
    private static final String TAG = "FragmentHome";
    ImageView imageViewHot;
    TextView textHotName, textHotView, textHotFavorite, textHotDown;
    View buttonHotSetting, buttonHotView;
    /**
     * Holds the parsed hot-list response; only its first element is ever displayed.
     */
    List listAvatar = new ArrayList();
    GridAvatarAdapter gridAvatarAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Fetched once when the fragment is constructed, so the same Category objects are reused
     * across reloads, each getting a cleared list and a fresh adapter every time.
     */
    List<Category> categoryList = Category.getHomeList();
    LinearLayout layoutGridContainer;
    /**
     * Pixel width of one grid cell, set in onCreateView before the first reload reads it.
     */
    private int itemWith;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        imageViewHot = (ImageView) view.findViewById(R.id.imageview_hot);
        textHotName = (TextView) view.findViewById(R.id.text_name);
        textHotFavorite = (TextView) view.findViewById(R.id.text_favorite);
        textHotView = (TextView) view.findViewById(R.id.text_view);
        textHotDown = (TextView) view.findViewById(R.id.text_down);
        buttonHotSetting = view.findViewById(R.id.button_setting_hot);
        buttonHotView = view.findViewById(R.id.button_view_hot);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // Subtracts three grid_space gaps and splits the rest between two columns, with integer
        // division dropping any remainder; e.g. a 1080 px screen with a 16 px space gives (1080 -
        // 48) / 2 = 516.
        itemWith = (screenWidth - getResources().getDimensionPixelSize(R.dimen.grid_space) * 3) / 2;

        View buttonAdd = view.findViewById(R.id.button_add);
        buttonAdd.setOnClickListener(addClickListener);

        layoutGridContainer = (LinearLayout) view.findViewById(R.id.layout_grid_container);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        // First load runs only after every view field is bound, because reload and the callback
        // both write to layoutGridContainer, the hot views and swipeRefreshLayout.
        reload();
        return view;
    }

    /**
     * The cast requires the hosting activity to be a MainActivity; any other host throws
     * ClassCastException on click.
     */
    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.addFragment(new FragmentCreateAvatar());
        }
    };

    @Override
    public void reload() {
        super.reload();
        // Drops the previous category views so repeated reloads do not stack duplicate grids.
        layoutGridContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (Category category : categoryList) {
            // The new adapter is built on this same list object, so avatars that loadAvatar adds
            // later belong to the adapter attached below.
            category.listAvatar.clear();
            // Inflated without a parent, so the layout params on the root of layout_home_category
            // are not applied before addView.
            View categoryView = inflater.inflate(R.layout.layout_home_category, null);
            TextView textCategoryName = (TextView) categoryView.findViewById(R.id.text_title);
            textCategoryName.setText(category.name);

            GridView gridViewCategory = (GridView) categoryView.findViewById(R.id.gridview);
            category.gridAvatarAdapter = new GridAvatarAdapter(getActivity(),
                    R.layout.item_grid_avatar, category.listAvatar, itemWith);
            gridViewCategory.setAdapter(category.gridAvatarAdapter);
            // Kept equal to the itemWith passed to the adapter so cells and columns line up.
            gridViewCategory.setColumnWidth(itemWith);
            gridViewCategory.setOnItemClickListener(new AvatarItemClickListener());
            layoutGridContainer.addView(categoryView);

            category.loadAvatar();
        }

        // Only this hot-list request stops the refresh spinner; the category loads started above
        // do not touch it.
        new LoadJsonTask(getActivity(), loadAvatarCallBack).execute(Constant.URL_AVATAR_HOT);

    }

    LoadJsonCallBack loadAvatarCallBack = new LoadJsonCallBack() {
        @Override
        public void success(JSONObject json) {
            // Cleared first so a failed parse leaves the list empty rather than holding stale
            // avatars.
            listAvatar.clear();
            try {
                JSONArray jsonArray = json.getJSONArray("prolist");
                listAvatar.addAll(Avatar.fromJson(jsonArray));
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            // On an empty or unparsable response, the hot section keeps whatever the last
            // successful load put there.
            if (!listAvatar.isEmpty()) {
                Avatar avatarHot = (Avatar) listAvatar.get(0);
                ImageLoader.getInstance().displayImage(avatarHot.image, imageViewHot);
                textHotName.setText(avatarHot.name);
                textHotView.setText(avatarHot.viewCounter + "");
                textHotDown.setText(avatarHot.downCounter + "");
                textHotFavorite.setText(avatarHot.favoriteCounter + "");

                // Each listener is given the avatar and the counter view beside its action; the
                // image and the view button share the same view counter.
                imageViewHot.setOnClickListener(new AvatarViewListener(avatarHot, textHotView));
                buttonHotSetting.setOnClickListener(new AvatarSettingListener(avatarHot, textHotDown));
                buttonHotView.setOnClickListener(new AvatarViewListener(avatarHot, textHotView));
                textHotFavorite.setOnClickListener(new AvatarLikeListener(avatarHot));
            }
            // Stops the spinner whether or not parsing succeeded.
            swipeRefreshLayout.setRefreshing(false);
        }
    };
}
