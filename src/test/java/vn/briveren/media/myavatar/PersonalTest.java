/*
 * Tests the personal screens reached through the drawer's second list: profile editing, password
 * change, creating an avatar, the ready-made library and reward points. openPersonal taps an entry
 * in listview2 and returns the view of the fragment then on top, and set writes straight into a
 * field. Refused input is read from the latest toast and server answers from the latest alert
 * dialog; some tests log in again or relaunch to see that a change was kept.
 */
package vn.briveren.media.myavatar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vn.briveren.media.bean.User;

public class PersonalTest extends AppTest {

    static View openPersonal(MainActivity main, String title) throws Exception {
        openMenu(main, R.id.listview2, title);
        return top(main).getView();
    }

    static void set(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    @Test
    public void profileLoadsSavesAndRefusesABadEmail() throws Exception {
        MainActivity main = login(AN, AN_PASS);
        View profile = openPersonal(main, "Thông tin cá nhân");
        // The profile fields fill in after the screen opens, so the name is waited for first.
        waitFor(() -> text(profile, R.id.edit_name).length() > 0);
        assertEquals(AN, text(profile, R.id.edit_account));
        assertEquals("an.nguyen@example.com", text(profile, R.id.edit_email));

        set(profile, R.id.edit_email, "not-an-email");
        // A malformed email is refused with a toast as soon as OK is pressed.
        profile.findViewById(R.id.button_ok).performClick();
        assertEquals(main.getString(R.string.validate_email), ShadowToast.getTextOfLatestToast());

        set(profile, R.id.edit_email, "an@example.vn");
        set(profile, R.id.edit_name, "Nguyễn An");
        profile.findViewById(R.id.button_ok).performClick();
        // A saved name also shows in the drawer header.
        waitFor(() -> text(main.menuDrawer.getMenuView(), R.id.text_name).equals("Nguyễn An"));

        // A second login loads the profile again, and it must come back with the new email.
        View again = openPersonal(login(AN, AN_PASS), "Thông tin cá nhân");
        waitFor(() -> text(again, R.id.edit_email).equals("an@example.vn"));
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheNextLoginNeedsTheNewOne() throws Exception {
        MainActivity main = login(AN, AN_PASS);
        View form = openPersonal(main, "Đổi mật khẩu");
        set(form, R.id.edit_password, AN_PASS);
        set(form, R.id.edit_new_password, "999888");
        set(form, R.id.edit_repeat_password, "999887");
        // A repeat that does not match the new password is refused with a toast.
        form.findViewById(R.id.button_ok).performClick();
        assertEquals(main.getString(R.string.validate_repeat_password), ShadowToast.getTextOfLatestToast());

        set(form, R.id.edit_password, "000000");
        set(form, R.id.edit_repeat_password, "999888");
        // With a wrong current password an alert appears and User keeps the old password.
        form.findViewById(R.id.button_ok).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(AN_PASS, User.getInstance().password);

        set(form, R.id.edit_password, AN_PASS);
        form.findViewById(R.id.button_ok).performClick();
        waitFor(() -> User.getInstance().password.equals("999888"));
        // Relaunching finds the saved login: the login screen fills in the new password and goes
        // on to the next activity with no tap.
        final LoginActivity auto = launch();
        assertEquals("999888", text(auto.getWindow().getDecorView(), R.id.edit_password));
        waitFor(() -> shadowOf(auto).peekNextStartedActivity() != null);
    }

    @Test
    public void createdAvatarShowsInMyOwnAvatarsAndOnHome() throws Exception {
        MainActivity main = login(AN, AN_PASS);
        View form = openPersonal(main, "Tạo avatar");
        // With no name, and then with no image, the form refuses with a toast for each.
        form.findViewById(R.id.button_ok).performClick();
        assertEquals(main.getString(R.string.validate_avatar_name), ShadowToast.getTextOfLatestToast());
        set(form, R.id.edit_name, "Ảnh của An");
        form.findViewById(R.id.button_ok).performClick();
        assertEquals(main.getString(R.string.validate_avatar_image), ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.button_choose_image).performClick();
        // The button starts a chooser for a result, and the intent it wraps asks for any image
        // content.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent pick = picker.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri image = Uri.fromFile(new File("stubs/server/media/avatar13.png").getAbsoluteFile());
        // The picker's answer goes straight to the fragment as a file URI under the folder the
        // server was started with.
        top(main).onActivityResult(FragmentCreateAvatar.PICK_IMAGE, Activity.RESULT_OK, new Intent().setData(image));
        form.findViewById(R.id.button_ok).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        main.onBackPressed();
        View own = openPersonal(main, "Avatar tự tạo");
        // The own-avatar list then has two rows, and the first name shown is the new avatar's.
        waitFor(() -> ((ListView) own.findViewById(R.id.listview)).getChildCount() == 2);
        assertEquals("Ảnh của An", text(own, R.id.text_name));

        main.onBackPressed();
        ViewGroup grids = (ViewGroup) ((FragmentHomePager) top(main)).getView().findViewById(R.id.layout_grid_container);
        // The home pager's first grid then shows the new avatar as its first tile.
        waitFor(() -> text(grids.getChildAt(0), R.id.text_name).equals("Ảnh của An"));
    }

    @Test
    public void createAvatarBrowsesTheReadyMadeOnes() throws Exception {
        MainActivity main = login(AN, AN_PASS);
        openPersonal(main, "Tạo avatar").findViewById(R.id.button_co_san).performClick();
        FragmentAvatarCoSan library = top(main);
        assertEquals(main.getString(R.string.avatar_co_san), text(library.getView(), R.id.text_title));
        // The ready-made library loads four avatars.
        waitFor(() -> library.listAvatar.size() == 4);
    }

    @Test
    public void settingAPointsAvatarAddsARewardAndProfilePoints() throws Exception {
        MainActivity main = login(AN, AN_PASS);
        FragmentListAvatar list = AvatarTest.tab(main, 2);
        // Setting this avatar from tab 2 earns points: the reward list then has one entry worth
        // 10, and the profile shows 10 points.
        AvatarTest.row(list, "Nụ hôn đầu").findViewById(R.id.button_setting).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        View rewards = openPersonal(main, "Điểm thưởng");
        waitFor(() -> ((ListView) rewards.findViewById(R.id.listview)).getChildCount() == 1);
        assertEquals("Nụ hôn đầu", text(rewards, R.id.item_name));
        assertEquals("Điểm : 10", text(rewards, R.id.item_point));

        View profile = openPersonal(main, "Thông tin cá nhân");
        waitFor(() -> text(profile, R.id.edit_point).equals("10"));
    }
}
