/*
 * Exercises the avatar lists on the home pager. Each test logs in with AppTest.login, picks a tab
 * with tab(), finds rows by their text_name, and checks what taps on tiles and row buttons change
 * on screen and in User. The helpers read the fragment's own ListView, so the fragment's view must
 * exist; waitFor counts a null view or a missing row as not yet. recreated() builds a new
 * MainActivity from the old one's saved state, to check which screen it then starts on.
 */
package vn.briveren.media.myavatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Test;
import org.robolectric.Robolectric;

import vn.briveren.media.adapter.GridAvatarAdapter;
import vn.briveren.media.bean.Avatar;
import vn.briveren.media.bean.User;
import vn.briveren.media.view.RoundImage;

public class AvatarTest extends AppTest {

    /** Shows the home screen's tab at the given index and waits for its avatars. */
    static FragmentListAvatar tab(MainActivity main, int index) throws Exception {
        // top() idles the main looper before it looks in fragment_container, so after login this
        // is the home pager; the cast fails if another screen is on top.
        ViewPager pager = (ViewPager) ((FragmentHomePager) top(main)).getView().findViewById(R.id.pager);
        pager.setCurrentItem(index, false);
        // The fragment is taken from the pager's own adapter for that page, so the waits below
        // read the same object the pager shows; passing false to setCurrentItem skips the scroll
        // animation.
        final FragmentListAvatar list = (FragmentListAvatar) pager.getAdapter().instantiateItem(pager, index);
        // getView is null until the fragment has made its view, so it is checked before shown()
        // reads the list inside it.
        waitFor(() -> list.getView() != null && shown(list));
        return list;
    }

    /** Whether the list has loaded its avatars and shows a row for each. */
    static boolean shown(FragmentListAvatar list) {
        ListView rows = (ListView) list.getView().findViewById(R.id.listview);
        // loading must be false as well, so a list that still shows stale rows during a reload
        // does not pass; the child count must match, so every avatar has a laid-out row.
        return !list.loading && !list.listAvatar.isEmpty() && rows.getChildCount() == list.listAvatar.size();
    }

    static View row(FragmentListAvatar list, String name) {
        ListView rows = (ListView) list.getView().findViewById(R.id.listview);
        // Only child views are searched, so the row must be laid out, and the first row whose name
        // matches is returned.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.text_name).equals(name)) {
                return rows.getChildAt(i);
            }
        }
        // fail throws AssertionError, which waitFor counts as not yet, so a caller inside a wait
        // retries instead of failing at once.
        fail("no row " + name);
        return null;
    }

    static void tapTile(FragmentListAvatar list, String name) {
        ListView rows = (ListView) list.getView().findViewById(R.id.listview);
        View tile = row(list, name);
        // performItemClick needs the tile's adapter position, taken from the view itself, so the
        // click reaches the list's item listener as a tap would.
        int position = rows.getPositionForView(tile);
        rows.performItemClick(tile, position, position);
    }

    /**
     * Saves the activity's state and starts it again from that state, as Android does when it
     * recreates the activity; the open screens are rebuilt from that state first.
     */
    static MainActivity recreated(MainActivity main) {
        Bundle state = new Bundle();
        // The same instrumentation call Android makes writes the activity's state, including its
        // fragments, into the bundle that the new activity is then set up from.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, state);
        return Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(state).get();
    }

    @Test
    public void tappingAnImageAvatarOpensItAndCountsTheView() throws Exception {
        // Tapping the tile opens the avatar's preview; the row's view count, read in the list
        // behind the preview, reaches 211, and the image arrives last.
        MainActivity main = login(AN, AN_PASS);
        FragmentListAvatar hot = tab(main, 1);
        tapTile(hot, "Chó cười toe toét");
        waitFor(() -> top(main) instanceof FragmentPreviewAvatar);
        View preview = top(main).getView();
        assertEquals("Chó cười toe toét", text(preview, R.id.text_avatar_title));
        waitFor(() -> text(row(hot, "Chó cười toe toét"), R.id.text_view).equals("211"));
        waitFor(() -> ((ImageView) preview.findViewById(R.id.imageview)).getDrawable() != null);

        main.onBackPressed();
        waitFor(() -> shown(hot));
        // The second avatar is opened through the row's view button instead of the tile, and its
        // count is checked again after back, so the list shows the new number.
        row(hot, "Trái tim hồng").findViewById(R.id.button_view).performClick();
        waitFor(() -> top(main) instanceof FragmentPreviewAvatar);
        waitFor(() -> text(row(hot, "Trái tim hồng"), R.id.text_view).equals("121"));
        main.onBackPressed();
        waitFor(() -> shown(hot));
        assertEquals("121", text(row(hot, "Trái tim hồng"), R.id.text_view));
        tapTile(hot, "Chó cười toe toét");
        waitFor(() -> top(main) instanceof FragmentPreviewAvatar);
        // Even with the preview open, a recreated activity has the home pager on top.
        assertTrue(top(recreated(main)) instanceof FragmentHomePager);
    }

    @Test
    public void videoAndAudioAvatarsPlayAndTurningFillsTheScreen() throws Exception {
        MainActivity main = login(AN, AN_PASS);
        FragmentListAvatar list = tab(main, 2);
        tapTile(list, "Cặp đôi dưới mưa");
        waitFor(() -> top(main) instanceof FragmentPlay);
        final FragmentPlay play = top(main);
        final VideoView video = (VideoView) play.getView().findViewById(R.id.videoviewer);
        // The player sets the video URI after its screen appears, so it is waited for, and it must
        // be the avatar's own file.
        waitFor(() -> shadowOf(video).getVideoURIString() != null);
        assertEquals(play.avatar.file, shadowOf(video).getVideoURIString());
        assertTrue(play.avatar.file.endsWith(".mp4"));

        // A copy of the current configuration with only the orientation changed goes straight to
        // the activity; landscape hides the header and portrait brings it back.
        Configuration turned = new Configuration(main.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        main.onConfigurationChanged(turned);
        assertEquals(View.GONE, play.getView().findViewById(R.id.view_header).getVisibility());
        turned.orientation = Configuration.ORIENTATION_PORTRAIT;
        main.onConfigurationChanged(turned);
        assertEquals(View.VISIBLE, play.getView().findViewById(R.id.view_header).getVisibility());

        main.onBackPressed();
        waitFor(() -> shown(list));
        tapTile(list, "Lời tỏ tình");
        // The type check makes sure the player on top is the one for the audio avatar.
        waitFor(() -> top(main) instanceof FragmentPlay && ((FragmentPlay) top(main)).avatar.type == Avatar.TYPE_AUDIO);
        View audio = top(main).getView();
        assertEquals(View.VISIBLE, audio.findViewById(R.id.clip_image).getVisibility());
        // An audio avatar shows its clip image and each playback control listed here.
        for (int id : new int[]{R.id.pause, R.id.rew, R.id.ffwd, R.id.seek_bar_media, R.id.time, R.id.time_current}) {
            assertEquals(View.VISIBLE, audio.findViewById(id).getVisibility());
        }
        assertTrue(top(recreated(main)) instanceof FragmentHomePager);
    }

    @Test
    public void settingAnAvatarCountsItAndMakesItTheAccountImage() throws Exception {
        final MainActivity main = login(AN, AN_PASS);
        // A fresh login starts with an empty avatar path, so the later endsWith check shows that
        // setting the avatar changed it.
        assertTrue(User.getInstance().avatar.isEmpty());
        FragmentListAvatar hot = tab(main, 1);
        row(hot, "Trái tim hồng").findViewById(R.id.button_setting).performClick();
        // Once setting the avatar succeeds, the row's download count becomes 13 and an alert with
        // a message appears.
        waitFor(() -> text(row(hot, "Trái tim hồng"), R.id.text_down).equals("13"));
        assertTrue(alertMessage().length() > 0);
        waitFor(() -> ((ImageView) main.menuDrawer.getMenuView().findViewById(R.id.imageAvatar)).getDrawable() instanceof RoundImage
                && User.getInstance().avatar.endsWith("avatar01.png"));

        openMenu(main, R.id.listview, "Avatar đã cài đặt");
        FragmentListAvatar installed = top(main);
        waitFor(() -> shown(installed));
        View tile = row(installed, "Trái tim hồng");
        // In the installed list the user's current avatar hides both its set and view buttons.
        assertEquals(View.INVISIBLE, tile.findViewById(R.id.button_setting).getVisibility());
        assertEquals(View.INVISIBLE, tile.findViewById(R.id.button_view).getVisibility());
        // The cell, recycled for an avatar that is not the user's, shows the buttons again.
        View reused = new GridAvatarAdapter(main, R.layout.item_grid_avatar, hot.listAvatar, 100).getView(0, tile, null);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.button_setting).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.button_view).getVisibility());
    }

    @Test
    public void aLikeCountsOnceAndARefusedOneChangesNothing() throws Exception {
        MainActivity main = login(AN, AN_PASS);
        FragmentListAvatar hot = tab(main, 1);
        // A like raises the row's favourite count to 36 and shows an alert.
        row(hot, "Trái tim hồng").findViewById(R.id.text_favorite).performClick();
        waitFor(() -> text(row(hot, "Trái tim hồng"), R.id.text_favorite).equals("36"));
        String liked = alertMessage();

        row(hot, "Trái tim hồng").findViewById(R.id.text_favorite).performClick();
        // The second like is refused: the alert text changes while the count stays at 36.
        waitFor(() -> !alertMessage().equals(liked));
        assertEquals("36", text(row(hot, "Trái tim hồng"), R.id.text_favorite));
        // reload fetches the list again, so the count is checked against fresh data and not only
        // the label.
        hot.reload();
        waitFor(() -> shown(hot));
        assertEquals("36", text(row(hot, "Trái tim hồng"), R.id.text_favorite));
    }
}
