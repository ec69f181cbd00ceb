/*
 * Plain data for one navigation menu entry: an id matching one of the ID_ constants, normal and
 * focused icon resources, a title and a category.
 */
package vn.briveren.media.bean;

public class MenuItem {
    public int id, icon, focusIcon;
    public String title;
    public Category category;

    public static final int ID_HOME = 1;
    public static final int ID_LIST_AVATAR = 2;
    public static final int ID_CREATE_AVATAR = 3;
    public static final int ID_CONTACT = 4;
    public static final int ID_HUONG_DAN = 5;
    public static final int ID_DIEU_KHOAN = 6;
    public static final int ID_LOGOUT = 7;

}
