/*
 * Tests the sign-in that LoaderActivity asks for: the login dialog with save login, a failed login
 * followed by cancel, signing in by itself from a saved email and password, and reusing a saved
 * session cookie for a limited time. Most tests start the loader with start() and then check
 * either that a login dialog shows or that the next screen shows Bus2B's week.
 */
package de.talnodor.stendenroosterviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.CookieManager;

import de.talnodor.stendenroosterviewer.schedule.xedule.XeduleLogin;
import de.talnodor.stendenroosterviewer.util.FileManager;
import de.talnodor.stendenroosterviewer.util.SettingsManager;
import de.talnodor.stubs.ScheduleSiteServer;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The sign-in. */
public class SignInTest extends AppCase {

    @Test
    public void loginDialogWithSaveLoginWarnsSignsInAndOpensTheMainScreen() throws Exception {
        LoaderActivity loader = start();
        AlertDialog dialog = login("student@example.org", "secret", true);

        // Save login brings up a second dialog, the warning, on top of the login dialog, and the
        // email and password are stored as typed.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, warning);
        assertEquals(text(R.string.login_save_login_message), shadowOf(warning).getMessage().toString());
        assertEquals("student@example.org", SettingsManager.getLoginEmail());
        assertEquals("secret", SettingsManager.getLoginPassword());
        assertEquals(BUS2B, shownWeek(follow(loader)));
    }

    @Test
    public void failedLoginKeepsTheDialogAndCancelGivesUp() throws Exception {
        LoaderActivity loader = start();
        // An empty password makes the login fail; the dialog stays open and its OK button stays
        // enabled for another try.
        AlertDialog dialog = login("student@example.org", "", false);

        assertEquals(text(R.string.login_message_failedlogin), toast());
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(text(R.string.message_cant_continue_without_data), toast());
        // Cancel leaves the loader without data: it shows a toast and starts no further activity.
        assertNull(shadowOf(loader).getNextStartedActivity());
    }

    @Test
    public void savedPasswordSignsInByItselfAndClearsItselfWhenItFails() throws Exception {
        preset("LOGIN_EMAIL", "student@example.org", "LOGIN_PASSWORD", "secret");
        LoaderActivity loader = start();
        assertNull(loginDialog());
        assertEquals(BUS2B, shownWeek(follow(loader)));

        // Second run: with the schedule file and the cookies gone, a new sign-in is needed. The
        // empty saved email makes it fail, and the failure is expected to clear the saved password
        // and show the dialog.
        FileManager.deleteScheduleFile();
        restart();
        CookieManager.getInstance().removeAllCookies(null);
        preset("LOGIN_EMAIL", "", "LOGIN_PASSWORD", "secret");
        start();
        assertEquals("", SettingsManager.getLoginPassword());
        assertTrue(loginDialog().isShowing());
    }

    @Test
    public void sessionCookieIsReusedOnlyForFifteenMinutes() throws Exception {
        // The server accepts any non-empty value of the session cookie as signed in, so "x" is
        // enough.
        XeduleLogin.saveCookieMap(Collections.singletonMap(ScheduleSiteServer.SESSION_COOKIE, "x"));
        LoaderActivity loader = start();
        assertNull(loginDialog());
        assertEquals(BUS2B, shownWeek(follow(loader)));

        FileManager.deleteScheduleFile();
        restart();
        XeduleLogin.saveCookieMap(Collections.singletonMap(ScheduleSiteServer.SESSION_COOKIE, "x"));
        // Sets the private download time 16 minutes back, one minute past the 15-minute limit, so
        // the saved cookie is expected to be ignored and the login dialog shown.
        Field time = XeduleLogin.class.getDeclaredField("currentCookieMapDownloadTime");
        time.setAccessible(true);
        time.set(null, System.currentTimeMillis() - 16 * 60 * 1000);
        start();
        assertTrue(loginDialog().isShowing());
    }
}
