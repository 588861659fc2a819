/*
 * Tests the start through LoaderActivity in five cases. The first start signs in and downloads the
 * first group's current week. A second start, with the server stopped and cookies removed, uses
 * the saved schedule. Starting again in the same process a week later opens the new week. A
 * changed saved app version deletes the schedule file. With no data reachable, the loader gives
 * up.
 */
package de.talnodor.stendenroosterviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import de.talnodor.stendenroosterviewer.schedule.ScheduleAdapter;
import de.talnodor.stendenroosterviewer.schedule.WeekDefinition;
import de.talnodor.stendenroosterviewer.util.FileManager;
import de.talnodor.stendenroosterviewer.util.helper.CalendarHelper;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start through LoaderActivity. */
public class StartTest extends AppCase {

    @Test
    public void firstStartDownloadsTheFirstStudentGroupsCurrentWeek() throws Exception {
        MainActivity main = signIn();

        assertTrue(FileManager.getScheduleFile().exists());
        // Both the last fetched week and the spinner's selected week must be the ISO week of
        // today.
        assertEquals(currentWeek(), ScheduleAdapter.getLastRequestedWeek().getCalendarWeek());
        Spinner weeks = (Spinner) main.findViewById(R.id.spinnerWeek);
        assertEquals(currentWeek(), ((WeekDefinition) weeks.getSelectedItem()).getCalendarWeek());
        assertEquals(BUS2B, shownWeek(main));
    }

    @Test
    public void secondStartReusesTheSavedScheduleAndWeekWithoutSignIn() throws Exception {
        signIn();
        // With the server stopped and the cookies removed, the week can only come from the saved
        // schedule file, and no login dialog may appear.
        server.stop();
        restart();
        CookieManager.getInstance().removeAllCookies(null);

        MainActivity main = follow(start());

        assertNull(loginDialog());
        assertEquals(BUS2B, shownWeek(main));
    }

    @Test
    public void startingAgainAWeekLaterInTheSameProcessOpensTheNewWeek() throws Exception {
        signIn();
        // Replaces the private cached calendar with one seven days back, as if it had been kept
        // since last week; the start must still fetch and select the current week.
        Calendar weekAgo = CalendarHelper.getConfiguredCalendar();
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        Field cached = CalendarHelper.class.getDeclaredField("cachedCalendar");
        cached.setAccessible(true);
        cached.set(null, weekAgo);

        MainActivity main = follow(start());

        assertEquals(currentWeek(), ScheduleAdapter.getLastRequestedWeek().getCalendarWeek());
        Spinner weeks = (Spinner) main.findViewById(R.id.spinnerWeek);
        assertEquals(currentWeek(), ((WeekDefinition) weeks.getSelectedItem()).getCalendarWeek());
    }

    @Test
    public void changedAppVersionDeletesTheSavedSchedule() throws Exception {
        signIn();
        restart();
        // A stored LAST_USED_APP_VERSION of 0 is expected to differ from the running version, so
        // the loader, built here on its own, deletes the saved schedule.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("LAST_USED_APP_VERSION", 0).commit();

        Robolectric.buildActivity(LoaderActivity.class).setup();

        assertFalse(FileManager.getScheduleFile().exists());
    }

    @Test
    public void withoutDataTheLoaderSaysItCantContinue() throws Exception {
        server.stop();
        LoaderActivity loader = start();
        // With the server stopped, nothing can be downloaded after the login is sent, so the
        // loader shows the can't-continue toast and starts nothing.
        login("student@example.org", "secret", false);

        assertEquals(text(R.string.message_cant_continue_without_data), toast());
        assertNull(shadowOf(loader).getNextStartedActivity());
    }
}
