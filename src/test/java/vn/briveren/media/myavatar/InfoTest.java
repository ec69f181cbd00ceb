/*
 * Opens the drawer's contact, help and terms entries after a login and checks each screen's title;
 * help and terms show a WebView that must have loaded the matching Constant URL.
 */
package vn.briveren.media.myavatar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;

import vn.briveren.media.util.Constant;

public class InfoTest extends AppTest {

    @Test
    public void contactHelpAndTermsOpenWithTheirTitles() throws Exception {
        MainActivity main = login(AN, AN_PASS);
        openMenu(main, R.id.listview, "Liên hệ");
        View contact = top(main).getView();
        assertEquals(main.getString(R.string.contact), text(contact, R.id.text_title));
        assertEquals(View.VISIBLE, contact.findViewById(R.id.button_menu).getVisibility());

        String[][] pages = {{"Hướng dẫn", Constant.URL_HELP}, {"Điều khoản", Constant.URL_ABOUT}};
        for (String[] page : pages) {
            openMenu(main, R.id.listview, page[0]);
            View about = top(main).getView();
            assertEquals(page[0], text(about, R.id.text_title));
            // Robolectric's WebView shadow records the last URL passed to it without fetching it.
            assertEquals(page[1], shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }
}
