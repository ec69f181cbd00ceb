/*
 * Base class for the app's screens. It wires the shared header buttons found in a fragment's
 * layout and offers a search dialog that opens a results screen. Subclasses call initView while
 * building their view; each button is optional and gets a click handler only if the layout
 * contains it. The menu and search handlers cast the host activity to MainActivity, so these
 * fragments must be hosted by it. The paging fields and the empty reload hook are there for
 * subclasses to use.
 */
package vn.briveren.media.myavatar;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import vn.briveren.media.util.Progress;

public class BaseFragment extends Fragment {

    protected ProgressBar progressBar;
    protected Progress progress;
    protected static final int PAGE = 10;
    protected static final int IPP = 10; // item on page
    int page;
    public int menuIndex;
    boolean moreData = true;


    View buttonMenu, buttonSearch, buttonBack;
    TextView textViewTitle;

    /**
     * findViewById returns null for ids that are missing from the given layout, and the null
     * checks below depend on that.
     */
    protected void initView(View view) {
        buttonMenu = view.findViewById(R.id.button_menu);
        buttonSearch = view.findViewById(R.id.button_search);
        buttonBack = view.findViewById(R.id.button_back);
        textViewTitle = (TextView) view.findViewById(R.id.text_title);

        if (buttonMenu != null) {
            buttonMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu button toggles the drawer that MainActivity holds.
                    MainActivity activity = (MainActivity) getActivity();
                    activity.menuDrawer.toggleMenu();
                }
            });
        }

        if (buttonSearch != null) {
            buttonSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSearchClick();
                }
            });
        }
        if (buttonBack != null) {
            buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    /**
     * Does nothing here; a subclass may override it.
     */
    public void reload() {

    }

    boolean loading;

    /**
     * Shows a full-width dialog pinned to the top of the window with a search field. When the
     * keyboard's search action fires, it closes the dialog and hides the keyboard. If the trimmed
     * text is not empty, it then pushes a FragmentSearchAvatar with that keyword through
     * MainActivity.addFragment. A blank entry only closes the dialog.
     */
    protected void onSearchClick() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_search_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        window.getAttributes().windowAnimations = R.style.in_left_out_right_animation;
        dialog.show();
        final EditText editText = (EditText) dialog.findViewById(R.id.search_view);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    dialog.dismiss();
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                    String keyword = editText.getText().toString().trim();
                    if (keyword.length() > 0) {
                        FragmentSearchAvatar f = new FragmentSearchAvatar();
                        f.keyword = keyword;
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.addFragment(f);
                    }
                }
                // Returning false lets the editor still run its default handling of the action.
                return false;
            }
        });
        // Focus is placed on the field so the user can start typing at once.
        editText.requestFocus();
    }
}
