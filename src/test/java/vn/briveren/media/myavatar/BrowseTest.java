/*
 * Checks navigation around the home screen: the tab pager and its category grids, paging through a
 * category list, search through the dialog and the results screen, and the menu drawer with the
 * back key. Each test logs in first and reads the current screen with top(), which idles the main
 * looper before it looks in fragment_container. search() must be called while the home pager is on
 * top, because it reads that fragment's header.
 */
package vn.briveren.media.myavatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BrowseTest extends AppTest {

    @Test
    public void homeShowsTabsHotAvatarAndCategoryGrids() throws Exception {
        MainActivity main = login(AN, AN_PASS);
        FragmentHomePager home = top(main);
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.pager);
        // The pager has four pages, the second titled HOT, and the pager's second child is taken
        // as that page's view.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("HOT", pager.getAdapter().getPageTitle(1));
        final View page = pager.getChildAt(1);
        // The page's first text_name fills in once its data has loaded, so it is waited for before
        // comparing.
        waitFor(() -> text(page, R.id.text_name).length() > 0);
        assertEquals("Trái tim hồng", text(page, R.id.text_name));
        ViewGroup grids = (ViewGroup) page.findViewById(R.id.layout_grid_container);
        // The HOT page holds three category grids; the second is titled Avatar Tình yêu and fills
        // with twelve tiles.
        assertEquals(3, grids.getChildCount());
        assertEquals("Avatar Tình yêu", text(grids.getChildAt(1), R.id.text_title));
        final AdapterView grid = (AdapterView) grids.getChildAt(1).findViewById(R.id.gridview);
        waitFor(() -> grid.getChildCount() == 12);
        assertEquals("Trái tim hồng", text(grid.getChildAt(0), R.id.text_name));
    }

    @Test
    public void categoryListLoadsTenAPageUntilTheLast() throws Exception {
        MainActivity main = login(AN, AN_PASS);
        // The drawer's category list fills in after login, so it is waited for before the category
        // is looked up by title.
        waitFor(() -> ((ListView) main.menuDrawer.getMenuView().findViewById(R.id.listview)).getCount() > 9);
        openMenu(main, R.id.listview, "Avatar Tình yêu");
        final FragmentListAvatar list = top(main);
        // The first page brings ten avatars, and a category list shows its header.
        waitFor(() -> !list.loading && list.listAvatar.size() == 10);
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.layout_header).getVisibility());
        ListView rows = (ListView) list.getView().findViewById(R.id.listview);
        waitFor(() -> rows.getChildCount() == 10);

        // Scrolling far past the end of the scroll view asks for the next page; this category has
        // twelve avatars, so the second page adds two.
        View scroll = list.getView().findViewById(R.id.scrollView);
        scroll.scrollTo(0, 1000000);
        waitFor(() -> !list.loading && rows.getChildCount() == 12);
        // Scrolling back to the top and to the end again asks for one more page, which brings
        // nothing and clears moreData, and the list stays at twelve.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 1000000);
        waitFor(() -> !list.loading && !list.moreData);
        assertEquals(12, list.listAvatar.size());
    }

    @Test
    public void searchOpensResultsAndTellsWhenNothingMatches() throws Exception {
        MainActivity main = login(AN, AN_PASS);
        // A search word of only spaces opens nothing and leaves the home pager on top.
        search(main, "   ");
        assertTrue(top(main) instanceof FragmentHomePager);

        search(main, "mèo");
        final FragmentSearchAvatar result = top(main);
        // The results load in the background, and the word mèo matches three rows.
        waitFor(() -> !result.loading && ((ListView) result.getView().findViewById(R.id.listview)).getChildCount() == 3);

        ((EditText) result.getView().findViewById(R.id.search_view)).setText("xyz");
        // A search with no match from the results screen's own field empties the list and shows
        // the no-result toast.
        result.getView().findViewById(R.id.button_search).performClick();
        waitFor(() -> !result.loading);
        assertEquals(0, result.listAvatar.size());
        assertEquals(main.getString(R.string.search_no_result), ShadowToast.getTextOfLatestToast());
    }

    static void search(MainActivity main, String word) {
        View header = ((FragmentHomePager) top(main)).getView();
        header.findViewById(R.id.button_search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = (EditText) dialog.findViewById(R.id.search_view);
        field.setText(word);
        // The search is sent through the field's editor action, as the keyboard's search key sends
        // it, and the dialog must then be closed.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void drawerFoldsThePersonalMenuAndBackLeavesOnTheSecondPress() throws Exception {
        MainActivity main = login(AN, AN_PASS);
        ((FragmentHomePager) top(main)).getView().findViewById(R.id.button_menu).performClick();
        // The drawer opens with an animation, so its state is waited for.
        waitFor(() -> main.menuDrawer.getDrawerState() == MenuDrawer.STATE_OPEN);
        View personal = main.menuDrawer.getMenuView().findViewById(R.id.listview2);
        // The personal list starts hidden, and the personal button shows it.
        assertEquals(View.GONE, personal.getVisibility());
        main.menuDrawer.getMenuView().findViewById(R.id.button_personal).performClick();
        assertEquals(View.VISIBLE, personal.getVisibility());

        openMenu(main, R.id.listview2, "Điểm thưởng");
        assertTrue(top(main) instanceof FragmentDiemThuong);
        // Back from a personal screen returns to the home pager without the exit toast.
        main.onBackPressed();
        assertTrue(top(main) instanceof FragmentHomePager);
        assertNull(ShadowToast.getLatestToast());

        // On the home pager the first back only shows the exit toast and keeps the activity, and
        // the second back finishes it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
