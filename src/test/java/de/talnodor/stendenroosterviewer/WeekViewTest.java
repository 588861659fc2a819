/*
 * Tests three things. Moving between weeks on MainActivity with the week buttons, with a swipe
 * past the last day, and with refresh from the saved week. Two week requests in flight at once.
 * Hiding an activity with a long press. assertWeekAt ties the spinner's selection to
 * ScheduleAdapter's last requested week, so each move must both select and fetch the week.
 */
package de.talnodor.stendenroosterviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import de.talnodor.stendenroosterviewer.schedule.ScheduleAdapter;
import de.talnodor.stendenroosterviewer.schedule.ScheduleWeekHandler;
import de.talnodor.stendenroosterviewer.schedule.callback.ScheduleWeekHandlerCallback;
import de.talnodor.stendenroosterviewer.schedule.WeekDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The week view, and hiding an activity. */
public class WeekViewTest extends AppCase {

    /** Asserts that the spinner shows the week at the position and that week was fetched. */
    private static void assertWeekAt(MainActivity main, int position) {
        Spinner weeks = (Spinner) main.findViewById(R.id.spinnerWeek);
        assertEquals(position, weeks.getSelectedItemPosition());
        int week = ((WeekDefinition) weeks.getSelectedItem()).getCalendarWeek();
        // A move that only changes the spinner, without fetching that week, fails here.
        assertEquals(week, ScheduleAdapter.getLastRequestedWeek().getCalendarWeek());
    }

    @Test
    public void weekButtonsAndSwipesMoveTheWeekAndRefreshReusesTheSavedWeek() throws Exception {
        signIn();
        // Restarts so the main screen opens from the saved schedule; current is the spinner
        // position of today's week.
        restart();
        MainActivity main = follow(start());
        int current = ((Spinner) main.findViewById(R.id.spinnerWeek)).getSelectedItemPosition();

        main.findViewById(R.id.imageNextWeek).performClick();
        settle();
        assertWeekAt(main, current + 1);
        assertEquals(BUS2B, shownWeek(main));

        main.findViewById(R.id.imagePreviousWeek).performClick();
        settle();
        assertWeekAt(main, current);

        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // Swiping to the last page moves on to the next week and lands on pager item 1.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        settle();
        assertWeekAt(main, current + 1);
        assertEquals(1, pager.getCurrentItem());
        TextView monday = (TextView) main.findViewById(R.id.textMonday);
        TextView tuesday = (TextView) main.findViewById(R.id.textTuesday);
        // The Monday and Tuesday labels are expected in different text colours after the move.
        assertNotEquals(tuesday.getCurrentTextColor(), monday.getCurrentTextColor());

        // With the server stopped, refresh must still show the saved week. Moving on to a week
        // that was never saved then fails with the could-not-download toast.
        server.stop();
        tap(main, R.string.button_refresh);
        assertWeekAt(main, current + 1);
        assertEquals(BUS2B, shownWeek(main));

        main.findViewById(R.id.imageNextWeek).performClick();
        settle();
        assertEquals(text(R.string.message_could_not_download), toast());
    }

    /** Asks for the week and notes in the list what it reports. */
    private static void request(int calendarWeek, final List<String> reports) {
        // An empty group and year 2030 go straight to ScheduleWeekHandler; on success the callback
        // names the week that ScheduleAdapter last requested.
        ScheduleWeekHandler.getScheduleWeek("", calendarWeek, 2030, new ScheduleWeekHandlerCallback() {
            @Override
            public void onScheduleWeekLoaded() {
                reports.add(ScheduleAdapter.getLastRequestedWeek().getCalendarWeek() + " loaded");
            }

            @Override
            public void onScheduleWeekNotLoaded() {
                reports.add("not loaded");
            }
        });
    }

    @Test
    public void twoWeeksInFlightEachReportTheirOwnDownload() throws Exception {
        signIn();
        List<String> reports = new ArrayList<>();
        // Week 10 is requested while the server runs and week 11 after it stops. Each callback
        // must report on its own request, in order: 10 loaded, then not loaded.
        request(10, reports);
        server.stop();
        request(11, reports);
        settle();
        assertEquals(Arrays.asList("10 loaded", "not loaded"), reports);
    }

    @Test
    public void longPressThenYesHidesActivitiesOfThatName() throws Exception {
        MainActivity main = signIn();
        TextView marketing = null;
        // Finds the TextView reading Marketing on page 1; its parent is the view that takes the
        // long press.
        for (TextView name : views(pages(main).get(1), TextView.class))
            if (name.getText().toString().equals("Marketing"))
                marketing = name;

        ((View) marketing.getParent()).performLongClick();
        // The confirmation must name the activity, and Yes hides the activities with that name.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("Marketing"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertFalse(shownWeek(main).get(0).contains("Marketing"));
        // Only the first day changes: the second to fifth days must still equal Bus2B's.
        assertEquals(BUS2B.subList(1, 5), shownWeek(main).subList(1, 5));
    }
}
