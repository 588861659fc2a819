/*
 * Robolectric tests of MainActivity after signIn(): the action-bar group spinner, which must list
 * the groups sorted and, when one is picked, save that group and show its week; recreating the
 * activity, which must leave one week view; the two-step back press; and the ad banner at the head
 * of the ad area. Each test reads views straight from the activity that signIn() or the builder
 * returns.
 */
package de.talnodor.stendenroosterviewer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;

import de.talnodor.stendenroosterviewer.schedule.WeekDefinition;
import de.talnodor.stendenroosterviewer.util.SettingsManager;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The main screen's groups, back, and the ad banner. */
public class MainScreenTest extends AppCase {

    @Test
    public void actionBarListsTheSortedGroupsAndPickingOneShowsItsWeek() throws Exception {
        MainActivity main = signIn();
        Spinner groups = groupList(main);
        assertEquals(Arrays.asList("Bus2B", "Inf1A", "Inf1D"), items(groups));
        assertEquals(0, groups.getSelectedItemPosition());

        // Position 2 is the third sorted name, Inf1D; the asserts after settle() expect the pick
        // to have taken effect by then.
        groups.setSelection(2);
        settle();

        // The saved group is the group's code as the app stores it, not the name shown in the
        // spinner.
        assertEquals("%23SPLUS0DE8EF", SettingsManager.getCurrentStudentGroup());
        assertEquals(INF1D, shownWeek(main));
    }

    @Test
    public void turningTheDeviceKeepsOneWeekView() throws Exception {
        signIn();
        // A second MainActivity is set up and then recreated, as turning the device does; the
        // recreated activity must hold exactly one ViewPager inside linearLayoutFragment.
        MainActivity turned = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        settle();
        assertEquals(1, views(turned.findViewById(R.id.linearLayoutFragment), ViewPager.class).size());
    }

    @Test
    public void backReturnsToTheCurrentWeekAndDayThenASecondBackLeaves() throws Exception {
        MainActivity main = signIn();
        main.findViewById(R.id.imageNextWeek).performClick();
        settle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // Moves away from both the current week, with the next-week button, and the current day,
        // so the first back press has something to undo.
        pager.setCurrentItem(3);

        main.onBackPressed();
        shadowOf(getMainLooper()).idle();
        Spinner weeks = (Spinner) main.findViewById(R.id.spinnerWeek);
        assertEquals(currentWeek(), ((WeekDefinition) weeks.getSelectedItem()).getCalendarWeek());
        int today = LocalDate.now().getDayOfWeek().getValue();
        // Pager items follow the ISO day number, from Monday 1 to Friday 5; on Saturday or Sunday
        // (6 or 7) back is expected to land on Monday, item 1.
        assertEquals(today <= 5 ? today : 1, pager.getCurrentItem());
        // The first back press only resets the view and warns by toast, so the activity is not
        // finishing until the second.
        assertEquals(text(R.string.message_press_back_again), toast());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void adBannerSitsInTheAdArea() throws Exception {
        MainActivity main = signIn();
        ViewGroup adArea = (ViewGroup) main.findViewById(R.id.linearLayoutAd);
        assertTrue(adArea.getChildAt(0) instanceof AdView);
    }
}
