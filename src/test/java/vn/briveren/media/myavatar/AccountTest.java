/*
 * Drives the login, registration, password recovery and logout screens through Robolectric,
 * checking toasts, alerts, the back stack and which activity starts next. It uses AppTest's
 * helpers launch, login, type, text, waitFor and alertMessage, plus captureSms to read what is
 * printed during a request. A login saved in one step is read by the next launch, which is how the
 * tests check what is remembered.
 */
package vn.briveren.media.myavatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import vn.briveren.media.bean.User;

public class AccountTest extends AppTest {

    @Test
    public void startShowsLoginScreen() {
        LoginActivity login = launch();
        for (int id : new int[]{R.id.edit_phone, R.id.edit_password, R.id.button_login, R.id.text_reg, R.id.text_forget}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
    }

    @Test
    public void loginOpensHomeAndIsSavedForTheNextStart() throws Exception {
        // After login, the menu shows the account's name and phone, and the container holds
        // FragmentHomePager.
        MainActivity main = login("0912345678", AN_PASS);
        View menu = main.menuDrawer.getMenuView();
        assertEquals("Nguyễn Văn An", text(menu, R.id.text_name));
        assertEquals(AN, text(menu, R.id.text_phone));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FragmentHomePager);

        // A second launch must fill in the saved password and then start the next activity, with
        // is_login true, without further input.
        final LoginActivity again = launch();
        assertEquals(AN_PASS, text(again.getWindow().getDecorView(), R.id.edit_password));
        // The start does not happen inside launch, so the test polls until one is recorded.
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertTrue(shadowOf(again).getNextStartedActivity().getBooleanExtra("is_login", false));
    }

    @Test
    public void wrongPasswordIsRefusedAndForgotten() throws Exception {
        final LoginActivity login = launch();
        type(login, R.id.edit_phone, AN);
        login.findViewById(R.id.button_login).performClick();
        // With a phone but no password, only the validate_password toast appears.
        assertEquals(login.getString(R.string.validate_password), ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_password, "000000");
        login.findViewById(R.id.button_login).performClick();
        // The failed login clears User's password, so waiting for the value to change marks when
        // the answer has arrived.
        waitFor(() -> !User.getInstance().password.equals("000000"));
        assertEquals(login.getString(R.string.login_failed), alertMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A fresh launch shows an empty password, because nothing was saved.
        assertEquals("", text(launch().getWindow().getDecorView(), R.id.edit_password));
    }

    @Test
    public void registerThenLoginWithThePasswordSentBySms() throws Exception {
        final LoginActivity login = launch();
        login.findViewById(R.id.text_reg).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The register screen is the single back stack entry over the login screen.
        assertEquals(1, login.getSupportFragmentManager().getBackStackEntryCount());
        View reg = login.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        reg.findViewById(R.id.button_ok).performClick();
        assertEquals(login.getString(R.string.validate_phone), ShadowToast.getTextOfLatestToast());

        String sms = captureSms(() -> {
            ((TextView) reg.findViewById(R.id.edit_phone)).setText("0933333333");
            reg.findViewById(R.id.button_ok).performClick();
            waitFor(() -> login.getSupportFragmentManager().getBackStackEntryCount() == 0);
        });
        // The leading 0 is sent as 84, so the SMS names 84933333333.
        assertTrue(sms, sms.contains("84933333333"));
        assertNotNull(alertMessage());
        // The greedy regex keeps the last run of six digits, so for "... code 123456" the password
        // passed on is "123456"; text with no such run is left whole.
        login("0933333333", sms.replaceAll("(?s).*(\\d{6}).*", "$1"));
    }

    @Test
    public void forgotPasswordSendsANewOne() throws Exception {
        final LoginActivity login = launch();
        login.findViewById(R.id.text_forget).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View forgot = login.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        forgot.findViewById(R.id.button_ok).performClick();
        assertEquals(login.getString(R.string.validate_phone), ShadowToast.getTextOfLatestToast());

        String sms = captureSms(() -> {
            ((TextView) forgot.findViewById(R.id.edit_phone)).setText("0912345678");
            forgot.findViewById(R.id.button_ok).performClick();
            waitFor(() -> login.getSupportFragmentManager().getBackStackEntryCount() == 0);
        });
        String password = sms.replaceAll("(?s).*(\\d{6}).*", "$1");
        login(AN, password);
    }

    @Test
    public void logoutForgetsTheSavedLogin() throws Exception {
        MainActivity main = login(AN, AN_PASS);
        ListView menu = (ListView) main.menuDrawer.getMenuView().findViewById(R.id.listview);
        // Clicks the last menu row.
        menu.performItemClick(null, menu.getCount() - 1, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(AN, text(login.getWindow().getDecorView(), R.id.edit_phone));
        // The phone number stays filled in, while the password is empty.
        assertEquals("", text(login.getWindow().getDecorView(), R.id.edit_password));
    }

    /**
     * Unlike Runnable, Job may throw checked exceptions, so the lambdas can call waitFor inside
     * it.
     */
    interface Job {
        void run() throws Exception;
    }

    /** Runs the job and returns what the server's SMS stand-in printed meanwhile. */
    static String captureSms(Job job) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush and UTF-8 keep every print in the buffer in a form that toString("UTF-8")
        // reads back.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            job.run();
        } finally {
            // Restored in finally, so a failing job does not leave System.out redirected for later
            // tests.
            System.setOut(out);
        }
        return printed.toString("UTF-8");
    }
}
