/*
 * Tests the location search and the location screen. shown types into the filter, then waits until
 * the list reports the filtered result before reading it. The tests check the sorting and
 * matching, open a location's week, and check the location screen after recreation, refresh and
 * Up.
 */
package de.talnodor.stendenroosterviewer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import de.talnodor.stendenroosterviewer.schedule.ScheduleAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Searching a location and its week view. */
public class LocationTest extends AppCase {

    /** Types the text into the filter and gives the locations listed once the filter has run. */
    private static List<String> shown(SearchLocationActivity search, String typed) throws Exception {
        ListAdapter adapter = ((ListView) search.findViewById(R.id.list_room)).getAdapter();
        // The flag is an array so the anonymous observer can set it; onChanged marks that the
        // filtered list has been published.
        final boolean[] filtered = { false };
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                filtered[0] = true;
            }
        };
        adapter.registerDataSetObserver(observer);
        ((EditText) search.findViewById(R.id.edit_filter)).setText(typed);
        // The filter runs on its own thread and hands its result to the main looper.
        for (int i = 0; i < 250 && !filtered[0]; i++) {
            // Each round sleeps and then runs the main looper so that a published result is
            // delivered; after 250 rounds, about five seconds, the list is read as it stands.
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // Unregistered so that later filtering cannot set the flag of a finished call.
        adapter.unregisterDataSetObserver(observer);
        return items((ListView) search.findViewById(R.id.list_room));
    }

    @Test
    public void searchFiltersTheSortedLocationsAndOpensOnesWeek() throws Exception {
        MainActivity main = signIn();
        SearchLocationActivity search = menu(main, R.id.action_searchlocation);
        // Locations are listed by name, and matching ignores case and the dot, so "r105" finds
        // R1.05 and "R." keeps both R rooms while Aula drops out; clearing the text lists all
        // three again.
        assertEquals(Arrays.asList("Aula", "R1.05", "R2.10"), shown(search, ""));
        assertEquals(Arrays.asList("R1.05"), shown(search, "r105"));
        assertEquals(Arrays.asList("R1.05", "R2.10"), shown(search, "R."));
        assertEquals(Arrays.asList("Aula", "R1.05", "R2.10"), shown(search, ""));

        // Filtering to R1.05 first puts it at position 0 for the click.
        shown(search, "R1.05");
        ListView list = (ListView) search.findViewById(R.id.list_room);
        list.performItemClick(null, 0, 0);
        LocationViewActivity location = follow(search);

        // The week holds only the activities in R1.05, with Wednesday empty.
        assertEquals(week("Programming", "Accounting", "", "Law", "Statistics"), shownWeek(location));
        // The code reaches the screen in the GROUP extra, with its percent escape kept.
        assertEquals("%23SPLUS2R0105", location.getIntent().getStringExtra("GROUP"));
    }

    @Test
    public void locationScreenRefreshesAfterTurningAndGoesUp() throws Exception {
        MainActivity main = signIn();
        SearchLocationActivity search = menu(main, R.id.action_searchlocation);
        ((ListView) search.findViewById(R.id.list_room)).performItemClick(null, 1, 0);
        LocationViewActivity location = follow(search);
        // Recreating builds the screen anew, as turning the device does, and the screen must still
        // hold only one ViewPager.
        location = Robolectric.buildActivity(LocationViewActivity.class, location.getIntent()).setup().recreate().get();
        settle();
        assertEquals(1, views(location.findViewById(R.id.linearLayoutFragment), ViewPager.class).size());
        // Cleared so that the next assertion sees the week the refresh asks for.
        ScheduleAdapter.setLastRequestedWeek(null);

        tap(location, R.string.button_refresh);
        // The refresh asks for the current week, as currentWeek computes it.
        assertEquals(currentWeek(), ScheduleAdapter.getLastRequestedWeek().getCalendarWeek());
        assertEquals("Statistics", shownWeek(location).get(4).get(0));

        // Up finishes the screen.
        shadowOf(location).clickMenuItem(android.R.id.home);
        assertTrue(location.isFinishing());
    }
}
