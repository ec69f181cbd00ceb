/*
 * Holds one avatar or media item parsed from a server JSON object, with static helpers that turn a
 * JSON array into a list of such items. One helper can also mark every parsed item with the
 * myAvatar flag.
 */
package vn.briveren.media.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Avatar implements Serializable {

    public String id, name, image, date, owner, file;
    public int type, favoriteCounter, viewCounter, downCounter, point;
    public static int TYPE_IMG = 1;
    public static int TYPE_AUDIO = 2;
    public static int TYPE_VIDEO = 3;

    public boolean myAvatar; // la avatar cua user

    public Avatar() {
    }

    /**
     * The keys name, img, date and user are read with getString, so a missing one throws
     * JSONException. The other keys use opt getters and fall back to an empty string or 0.
     */
    public Avatar(JSONObject json) throws JSONException {
        id = json.optString("contentid");
        name = json.getString("name");
        image = json.getString("img");
        file = json.optString("file");
        date = json.getString("date");
        owner = json.getString("user");
        type = json.optInt("type");
        viewCounter = json.optInt("view");
        favoriteCounter = json.optInt("like");
        downCounter = json.optInt("setup");
        point = json.optInt("point");
    }

    /**
     * One malformed element makes the whole call throw, so no partial list is returned.
     */
    public static ArrayList fromJson(JSONArray jsonArray) throws JSONException {
        ArrayList<Avatar> list = new ArrayList<>();
        for (int i = 0, count = jsonArray.length(); i < count; i++) {
            Avatar avatar = new Avatar(jsonArray.getJSONObject(i));
            list.add(avatar);
        }
        return list;
    }

    /**
     * Works the same as the one-argument fromJson, but sets the given myAvatar value on each
     * parsed item.
     */
    public static ArrayList fromJson(JSONArray jsonArray, boolean myAvatar) throws JSONException {
        ArrayList<Avatar> list = new ArrayList<>();
        for (int i = 0, count = jsonArray.length(); i < count; i++) {
            Avatar avatar = new Avatar(jsonArray.getJSONObject(i));
            avatar.myAvatar = myAvatar;
            list.add(avatar);
        }
        return list;
    }
}
