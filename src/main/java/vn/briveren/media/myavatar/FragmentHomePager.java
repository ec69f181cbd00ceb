/*
 * Builds the home screen's pager on the child fragment manager. On reload, it passes the reload on
 * to the page now in view.
 */
package vn.briveren.media.myavatar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vn.briveren.media.adapter.TabsPagerAdapter;

/**
 * The home screen: the header over the tabs of TabsPagerAdapter.
 */
public class FragmentHomePager extends BaseFragment {
    ViewPager viewPager;
    TabsPagerAdapter tabsPagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_pager, container, false);
        initView(view);
        buttonBack.setVisibility(View.GONE);
        textViewTitle.setText(R.string.app_name);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The child fragment manager is used because the pages live inside this fragment.
        tabsPagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(tabsPagerAdapter);
        return view;
    }

    /**
     * Reloads the page that shows.
     */
    @Override
    public void reload() {
        super.reload();
        // reload can be called before onCreateView has set up the pager.
        if (viewPager == null) {
            return;
        }
        BaseFragment page = (BaseFragment) tabsPagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        // Only a page whose view already exists is reloaded.
        if (page.getView() != null) {
            page.reload();
        }
    }
}
