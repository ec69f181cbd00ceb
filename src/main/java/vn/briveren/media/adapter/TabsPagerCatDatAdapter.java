/*
 * Supplies a three-page tabbed ViewPager with the same avatar lists as TabsPagerAdapter but no
 * home page. Both getItem and getPageTitle shift the pager position up by one. Page 0 maps to the
 * hot list and title index 1, page 1 to the first catid list, and page 2 to the second catid list.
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

public class TabsPagerCatDatAdapter extends FragmentStatePagerAdapter {
    Context context;

    String[] titles;

    public TabsPagerCatDatAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        titles = context.getResources().getStringArray(R.array.tab_title_array);
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        FragmentListAvatar avatar;
        // Adding one skips the home entry, so position 0 becomes case 1 and position 2 becomes
        // case 3. The pager asks only for positions 0 to 2, so only cases 1 to 3 are used.
        switch (position + 1) {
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
        // There are three pages, matching cases 1 to 3 after the shift. A larger count would reach
        // a position with no case and return a null fragment.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // This uses the same shift as getItem, so the first title entry, which TabsPagerAdapter
        // uses for its home tab, is skipped. The array still needs at least four entries.
        return titles[position+1];
    }
}
