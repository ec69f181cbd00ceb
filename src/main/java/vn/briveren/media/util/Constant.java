/*
 * Holds fixed service endpoints, preference keys, result codes and timeouts as static fields. The
 * entries without a host are relative paths carrying an extype=json query, while the rest are
 * complete URLs. Fields not marked final can be reassigned at runtime.
 */
package vn.briveren.media.util;

public class Constant {
	/**
	 * Not final, so any code can repoint this base at runtime; the relative paths below do not
	 * include it.
	 */
	public static String URL_ROOT = "http://10.1.10.50/services/";
	public final static String URL_FILM = "film.jsp?extype=json";
	public final static String URL_PICTURE = "pic.jsp?extype=json";
	public final static String URL_VOD = "vod.jsp?extype=json";
	public final static String URL_MUSIC = "mod.jsp?extype=json";
	public final static String URL_RESULT = "result.jsp?extype=json";
	public final static String URL_NEWS = "new.jsp?extype=json&prf=4";
	public final static String URL_GEOMANCY = "sup.jsp?extype=json";
	public final static String URL_STORY = "story.jsp?extype=json";
	public final static String URL_CATEGORY = "category.jsp?extype=json";

	public static String URL_LOGIN = "http://api.service-host.example:8080/app.aspx?call=login";

	public static String URL_REG = "http://api.service-host.example:8080/app.aspx?call=register";

	public static String URL_HOME = "http://api.service-host.example:8080/app.aspx?call=prolist";

	public static String URL_PROFILE = "http://api.service-host.example:8080/app.aspx?call=userlist";

	public static String URL_CATE = "http://api.service-host.example:8080/app.aspx?call=catlist";

	/**
	 * This entry and the others ending in '=' leave the parameter value empty, so a caller must
	 * append it, for example the content id after contentid=.
	 */
	public static String URL_AVATAR_DETAIL = "http://api.service-host.example:8080/app.aspx?call=prolist&contentid=";

	public static String URL_AVATAR_TU_TAO = "http://api.service-host.example:8080/app.aspx?call=prolist&user=";

	public static String URL_AVATAR_UPLOAD = "http://api.service-host.example:8080/app.aspx?call=add";

	public static String URL_DIEM_THUONG = "http://api.service-host.example:8080/app.aspx?call=prolist&diemthuong=";

	public static String URL_AVATAR_DA_CAT_DAT = "http://api.service-host.example:8080/app.aspx?call=prolist&setupid=";

	public static String URL_AVATAR_CAT_DAT = "http://api.service-host.example:8080/app.aspx?call=user.update.avatar";

	/**
	 * Holds the same string as URL_AVATAR_CAT_DAT.
	 */
	public static String URL_AVATAR_LIKE = "http://api.service-host.example:8080/app.aspx?call=user.update.avatar";

	/**
	 * The topicid values are fixed in the string; listing a different topic needs another constant
	 * or a reassignment, since these fields are not final.
	 */
	public static String URL_AVATAR_HOT = "http://api.service-host.example:8080/app.aspx?call=prolist&topicid=201605131535060502539";

	public static String URL_AVATAR_CO_THUONG = "http://api.service-host.example:8080/app.aspx?call=prolist&topicid=201605111236375349868";

	public static String URL_CHANGE_PASS = "http://api.service-host.example:8080/app.aspx?call=changepass";

	public static String URL_FORGET_PASS = "http://api.service-host.example:8080/app.aspx?call=forgetpass";

	public static String URL_REG_TOKEN = "http://api.service-host.example:8080/app.aspx?call=regtoken";

	public static String URL_ABOUT = "https://www.google.com.vn/";
	/**
	 * Holds the same string as URL_ABOUT.
	 */
	public static String URL_HELP = "https://www.google.com.vn/";

	public final static String APP_NAME = "MY_AVATAR";
	public final static String SAVE_LOGIN = "SAVE_LOGIN";
	public final static float IMG_SCALE = 1f;
	public static final int SUCCESS = 1;
	public static final int FAILED = 0;
	public final static int CONNECTION_TIMEOUT = 15000;
	public final static int SOCKET_TIMEOUT = 15000;

}
