/*
 * Shows the contact screen from its layout, with the shared header set to the contact title; it
 * loads nothing and has no actions of its own.
 */
package vn.briveren.media.myavatar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The app's contact details.
 */
public class FragmentContact extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        initView(view);
        textViewTitle.setText(R.string.contact);
        return view;
    }
}
