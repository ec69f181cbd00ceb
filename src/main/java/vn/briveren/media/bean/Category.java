/*
 * Describes a category of avatars and can load its items from the server into its own listAvatar
 * list. That list is shown through a gridAvatarAdapter that is assigned from outside. Categories
 * come from a JSON array or from two fixed lists: menu entries carry a full link, and home entries
 * carry only an id. loadAvatar needs id to be set, and the load callback calls
 * gridAvatarAdapter.notifyDataSetChanged, so the adapter must be assigned before the response
 * arrives.
 */
package vn.briveren.media.bean;

import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.briveren.media.adapter.GridAvatarAdapter;
import vn.briveren.media.util.Constant;
import vn.briveren.media.util.LoadJsonCallBack;
import vn.briveren.media.util.LoadJsonTask;

public class Category {
    /**
     * link is set only by getMenuList. id is set by the JSON constructor or by getHomeList.
     */
    public String name, link, id;
    public GridAvatarAdapter gridAvatarAdapter;
    public List listAvatar = new ArrayList();

    public Category() {
    }

    /**
     * Only name and catid are read, so link stays null for categories parsed from JSON.
     */
    public Category(JSONObject json) throws JSONException {
        name = json.optString("name");
        id = json.optString("catid");
    }

    public static ArrayList fromJson(JSONArray jsonArray) throws JSONException {
        ArrayList<Category> list = new ArrayList<>();
        for (int i = 0, count = jsonArray.length(); i < count; i++) {
            Category category = new Category(jsonArray.getJSONObject(i));
            list.add(category);
        }
        return list;
    }


    /**
     * Pairs names and links by index to build two entries. The first link appends the current
     * user's username to a base URL, so that URL reflects whoever is logged in when this method
     * runs.
     */
    public static ArrayList getMenuList() {
        ArrayList<Category> list = new ArrayList<>();
        String[] names = new String[]{
                "Avatar đã cài đặt",
                "Avatar HOT"};
        String[] links = new String[]{Constant.URL_AVATAR_DA_CAT_DAT + User.getInstance().username,
                Constant.URL_AVATAR_HOT};

        for (int i = 0; i < names.length; i++) {
            Category category = new Category();
            category.name = names[i];
            category.link = links[i];
            list.add(category);
        }
        return list;
    }

    /**
     * Home entries carry a category id instead of a link. loadAvatar turns that id into the catid
     * request parameter.
     */
    public static ArrayList getHomeList() {
        ArrayList<Category> list = new ArrayList<>();
        String[] names = new String[]{
                "Avatar Tự thiết kế",
                "Avatar Tình yêu",
                "Avatar Hài hước"};
        String[] ids = new String[]{
                "201605161529156978568",
                "201605111237006427433",
                "201605111236230581226"};

        for (int i = 0; i < names.length; i++) {
            Category category = new Category();
            category.name = names[i];
            category.id = ids[i];
            list.add(category);
        }
        return list;
    }

    private static final String TAG = "Category";
    LoadJsonCallBack loadAvatarCallBack = new LoadJsonCallBack() {
        @Override
        public void success(JSONObject json) {
            // The list is cleared before parsing, so a parse error leaves it empty, and the
            // adapter is notified either way.
            listAvatar.clear();
            try {
                JSONArray jsonArray = json.getJSONArray("prolist");
                listAvatar.addAll(Avatar.fromJson(jsonArray));
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
            }
            gridAvatarAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The id is URL-encoded as UTF-8 and appended to the home URL as catid. Any exception in these
     * steps is caught and dropped, so nothing loads and nothing is logged.
     */
    public void loadAvatar() {
        try {
            String cateId = URLEncoder.encode(id, "UTF-8");
            LoadJsonTask loadJsonTask = new LoadJsonTask(loadAvatarCallBack);
            loadJsonTask.execute(Constant.URL_HOME + "&catid=" + cateId);
        } catch (Exception ex) {
        }
    }

}
