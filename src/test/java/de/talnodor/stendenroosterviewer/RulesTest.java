/*
 * Checks two rules without any screen: BlocklistManager keeps names in the order they were added,
 * without duplicates, and removes only the name given; WeekDefinitionGenerator gives the school
 * year as consecutive Monday-to-Sunday weeks, from the week holding 1 September to the one holding
 * 31 August. The date helper reads a week's private bounds by reflection and turns them into
 * LocalDates for comparison.
 */
package de.talnodor.stendenroosterviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.talnodor.stendenroosterviewer.schedule.WeekDefinition;
import de.talnodor.stendenroosterviewer.schedule.WeekDefinitionGenerator;
import de.talnodor.stendenroosterviewer.util.BlocklistManager;
import de.talnodor.stendenroosterviewer.util.SettingsManager;
import de.talnodor.stendenroosterviewer.util.helper.ContextHelper;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Rules the screens rest on: the blocklist and the school year's weeks. */
public class RulesTest extends AppCase {

    @Test
    public void blocklistRemovesOneNameAndKeepsTheOthers() {
        ContextHelper.setContext(RuntimeEnvironment.getApplication());
        SettingsManager.initSettings();
        BlocklistManager.addItem("Law");
        BlocklistManager.addItem("Web Design");
        // The second "Law" is expected to be ignored: the list keeps one entry, at its first
        // position.
        BlocklistManager.addItem("Law");
        BlocklistManager.addItem("Project");
        assertEquals(Arrays.asList("Law", "Web Design", "Project"), BlocklistManager.getItems());

        BlocklistManager.removeItem("Web Design");
        assertEquals(Arrays.asList("Law", "Project"), BlocklistManager.getItems());
        assertTrue(BlocklistManager.contains("Project"));
        assertFalse(BlocklistManager.contains("Web Design"));
    }

    /**
     * Reads the private int fields side+"Year", side+"Month" and side+"Day" (for "from": fromYear,
     * fromMonth, fromDay); a field that doesn't exist throws NoSuchFieldException.
     */
    private static LocalDate date(WeekDefinition week, String side) throws Exception {
        int[] parts = new int[3];
        String[] names = { "Year", "Month", "Day" };
        for (int i = 0; i < 3; i++) {
            Field field = WeekDefinition.class.getDeclaredField(side + names[i]);
            field.setAccessible(true);
            parts[i] = field.getInt(week);
        }
        return LocalDate.of(parts[0], parts[1], parts[2]);
    }

    @Test
    public void schoolYearRunsFromFirstSeptemberToLastAugustInConsecutiveWeeks() throws Exception {
        LocalDate today = LocalDate.now();
        // The school year starts in the September on or before today: in March of year Y (month 3
        // < 9) it starts in Y-1, in October of Y it starts in Y.
        int startYear = today.getMonthValue() < 9 ? today.getYear() - 1 : today.getYear();
        List<WeekDefinition> weeks = WeekDefinitionGenerator.getWeekDefinitions();

        LocalDate firstMonday = date(weeks.get(0), "from");
        // The first Monday falls on or before 1 September and the week's "to" is the Sunday six
        // days later; the next assert puts that Sunday on or after 1 September, so the first week
        // holds that day.
        assertTrue(!firstMonday.isAfter(LocalDate.of(startYear, 9, 1)) && firstMonday.plusDays(6).equals(date(weeks.get(0), "to")));
        assertTrue(firstMonday.plusDays(6).isAfter(LocalDate.of(startYear, 8, 31)));
        for (int i = 0; i < weeks.size(); i++) {
            LocalDate monday = date(weeks.get(i), "from");
            assertEquals(firstMonday.plusWeeks(i), monday);
            // Each week's number must be the ISO week of its Monday; the Monday of the week
            // holding 4 January, for example, is in week 1.
            assertEquals(monday.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR), weeks.get(i).getCalendarWeek());
        }
        LocalDate lastMonday = date(weeks.get(weeks.size() - 1), "from");
        // The last Monday falls on or before 31 August and its Sunday after 30 August, so the list
        // ends with the week that holds 31 August.
        assertTrue(!lastMonday.isAfter(LocalDate.of(startYear + 1, 8, 31)) && lastMonday.plusDays(6).isAfter(LocalDate.of(startYear + 1, 8, 30)));
    }
}
