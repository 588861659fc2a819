/*
 * Drives SettingsActivity opened from a signed-in MainActivity through four cases: the blocklist
 * manager, reached by list position, where a name can be shown again; lecturer mode, which goes
 * through the loader to a new MainActivity that lists lecturers; the rule that a mode change is
 * reported only when the closing value differs from the opening one; and forgetting a saved login.
 * The list positions used with performItemClick depend on the order of entries on the settings
 * screen.
 */
package de.talnodor.stendenroosterviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.preference.ListPreference;
import android.widget.ListView;

import de.talnodor.stendenroosterviewer.util.BlocklistManager;
import de.talnodor.stendenroosterviewer.util.SettingsManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen and the blocklist manager it opens. */
public class SettingsTest extends AppCase {

    @Test
    public void blocklistManagerFromSettingsShowsAHiddenNameAgain() throws Exception {
        MainActivity main = signIn();
        BlocklistManager.addItem("Marketing");
        BlocklistManager.addItem("Law");
        SettingsActivity settings = menu(main, R.id.action_settings);
        // Position 2 of the settings list is expected to open the blocklist manager, which must
        // list both names in the order they were added.
        settings.getListView().performItemClick(null, 2, 0);
        BlocklistManagerActivity manager = follow(settings);
        ListView list = (ListView) manager.findViewById(R.id.listViewBlocklistManager);
        assertEquals(Arrays.asList("Marketing", "Law"), items(list));

        // Clicking a name and confirming with the positive button removes it from the blocklist
        // and from the list view.
        list.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Arrays.asList("Law"), items(list));

        // Once Marketing is no longer hidden, a refresh is expected to show it again as the first
        // activity of the first day.
        tap(main, R.string.button_refresh);
        assertEquals("Marketing", shownWeek(main).get(0).get(0));
    }

    @Test
    public void lecturerModeRestartsThroughTheLoaderAndListsLecturers() throws Exception {
        MainActivity main = signIn();
        SettingsActivity settings = menu(main, R.id.action_settings);
        ((ListPreference) settings.findPreference("settings_mode")).setValue("1");
        settings.onBackPressed();
        returnTo(main, settings);

        // The mode change is expected to start the loader from main and then a new MainActivity
        // from the loader, whose spinner lists lecturers sorted by name.
        MainActivity lecturerMain = follow(follow(main));
        assertEquals(Arrays.asList("Bakker, M.", "Jansen, K.", "Smith, J."), items(groupList(lecturerMain)));
    }

    @Test
    public void modeChangeIsReportedOnlyWhenTheModeDiffersFromTheOpeningOne() throws Exception {
        SettingsActivity settings = menu(signIn(), R.id.action_settings);
        ListPreference mode = (ListPreference) settings.findPreference("settings_mode");
        // Switching to "1" and back to "0" ends on the opening value, so closing must not report
        // RESULT_MODE_CHANGE.
        mode.setValue("1");
        mode.setValue("0");
        settings.onBackPressed();
        assertNotEquals(MainActivity.RESULT_MODE_CHANGE, shadowOf(settings).getResultCode());
    }

    @Test
    public void forgetSavedLoginClearsItAndIsDisabledWhenNoneIsSaved() throws Exception {
        // With an email and password already saved, start() reaches the main screen without a
        // login dialog.
        preset("LOGIN_EMAIL", "student@example.org", "LOGIN_PASSWORD", "secret");
        MainActivity main = follow(start());
        SettingsActivity settings = menu(main, R.id.action_settings);
        assertTrue(settings.findPreference("settings_login_save").isEnabled());

        // Position 1 is expected to be the forget-login entry; it clears both values to empty
        // strings and shows a toast.
        settings.getListView().performItemClick(null, 1, 0);
        assertEquals("", SettingsManager.getLoginEmail());
        assertEquals("", SettingsManager.getLoginPassword());
        assertEquals(text(R.string.settings_login_save_message), toast());

        SettingsActivity again = menu(main, R.id.action_settings);
        // A freshly opened settings screen disables the entry now that no login is saved.
        assertFalse(again.findPreference("settings_login_save").isEnabled());
    }
}
