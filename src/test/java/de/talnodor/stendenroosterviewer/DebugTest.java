/*
 * Drives the debug screen opened from the main menu: it sets and resets the blocklist from the
 * filter text, shows the weekday and the remote message as toasts, and sets a group that the main
 * screen then shows.
 */
package de.talnodor.stendenroosterviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import de.talnodor.stendenroosterviewer.mode.Mode;
import de.talnodor.stendenroosterviewer.util.SettingsManager;

import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The debug screen. */
public class DebugTest extends AppCase {

    @Test
    public void debugFunctionsWork() throws Exception {
        MainActivity main = signIn();
        DebugActivity debug = menu(main, R.id.action_debug);

        ((EditText) debug.findViewById(R.id.edit_filter)).setText("Law");
        // The blocklist is shown as a toast of its text, which is empty after a reset.
        tap(debug, R.string.debug_set_blocklist);
        tap(debug, R.string.debug_show_blocklist);
        assertEquals("Law", toast());
        tap(debug, R.string.debug_reset_blocklist);
        tap(debug, R.string.debug_show_blocklist);
        assertEquals("", toast());

        tap(debug, R.string.debug_show_day_of_week);
        // Calendar counts Sunday as 1, so this number differs from the schedule's Monday-based day
        // number.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)), toast());

        Files.write(data.resolve("remote_msg.txt"), "Exams start Monday.".getBytes("UTF-8"));
        tap(debug, R.string.debug_remote_message);
        assertEquals("Exams start Monday.", toast());
        Files.write(data.resolve("remote_msg.txt"), new byte[0]);
        // The reset drops the earlier message's toast, so null shows that an empty message gives
        // no toast at all.
        ShadowToast.reset();
        tap(debug, R.string.debug_remote_message);
        assertNull(toast());

        tap(debug, R.string.debug_set_group);
        assertEquals(Mode.STUDENT, SettingsManager.getCurrentMode());
        assertEquals("%23SPLUS0DE8EF", SettingsManager.getCurrentStudentGroup());
        debug.finish();
        // The debug screen's result is handed back, after which the main screen must show Inf1D's
        // week.
        returnTo(main, debug);
        assertEquals(INF1D, shownWeek(main));
    }
}
