/*
 * Supplies the four pages of a tabbed ViewPager: a home page followed by three avatar lists that
 * differ only in title and the URL they load. Each call to getItem builds a new fragment, and each
 * page title is read from the tab_title_array resource at the same position.
 */
package vn.briveren.media.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import vn.briveren.media.myavatar.BaseFragment;
import vn.briveren.media.myavatar.FragmentHome;
import vn.briveren.media.myavatar.FragmentListAvatar;
import vn.briveren.media.myavatar.R;
import vn.briveren.media.util.Constant;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {
    Context context;

    String[] titles;

    public TabsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        // tab_title_array needs at least four entries, one per page, or getPageTitle throws for
        // the higher positions.
        titles = context.getResources().getStringArray(R.array.tab_title_array);
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        FragmentListAvatar avatar;
        // A position outside 0 to 3 matches no case and returns null. getCount keeps the pager
        // within that range.
        switch (position) {
            case 0:
                fragment = new FragmentHome();
                break;

            case 1:
                avatar = new FragmentListAvatar();
                fragment = avatar;
                avatar.title = context.getString(R.string.avatar_hot);
                avatar.link = Constant.URL_AVATAR_HOT;
                break;

            case 2:
                avatar = new FragmentListAvatar();
                fragment = avatar;
                avatar.title = context.getString(R.string.avatar_co_thuong);
                // The second and third lists share the home URL and differ only in a fixed catid
                // query parameter.
                avatar.link = Constant.URL_HOME + "&catid=201605111236375349868";
                break;

            case 3:
                avatar = new FragmentListAvatar();
                fragment = avatar;
                avatar.title = context.getString(R.string.library);
                avatar.link = Constant.URL_HOME + "&catid=201605161040529899681";
                break;

        }
        return fragment;
    }

    @Override
    public int getCount() {
        // This count must match the number of switch cases and the number of used title entries.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return titles[position];
    }
}
