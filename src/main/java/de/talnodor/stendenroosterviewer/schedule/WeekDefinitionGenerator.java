/*
 * Builds, once per process, the list of weeks the viewer can page through, each with its week
 * number and its Monday and Sunday dates; later calls return the same cached list.
 */
package de.talnodor.stendenroosterviewer.schedule;

import de.talnodor.stendenroosterviewer.util.helper.CalendarHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class WeekDefinitionGenerator {

    private static ArrayList<WeekDefinition> weekDefinitions;

    public static ArrayList<WeekDefinition> getWeekDefinitions() {

        if (weekDefinitions == null) {
            generateWeekDefinitions();
        }

        return weekDefinitions;

    }

    private static void generateWeekDefinitions() {

        weekDefinitions = new ArrayList<>();

        // The range spans the current school year, from 1 September to 31 August.
        Calendar cal = CalendarHelper.getConfiguredCalendar();
        Calendar endCal = CalendarHelper.getConfiguredCalendar();
        cal.set(CalendarHelper.getCalendarYear(), Calendar.SEPTEMBER, 1);
        endCal.set(CalendarHelper.getCalendarYear(), Calendar.AUGUST, 31);

        // Example, with getCalendarYear giving Y: a day in March of Y gives 1 September of Y-1 to
        // 31 August of Y, and a day in October of Y gives 1 September of Y to 31 August of Y+1.
        if (Calendar.getInstance().before(cal)) {
            cal.add(Calendar.YEAR, -1);
        } else {
            endCal.add(Calendar.YEAR, 1);
        }

        while (!cal.after(endCal)) {

            WeekDefinition weekDefinition = new WeekDefinition();

            weekDefinition.setCalendarWeek(cal.get(Calendar.WEEK_OF_YEAR));

            // Sunday is set before Monday so each pass leaves cal on Monday; adding a week then
            // lands on the next Monday, and the loop stops once that Monday is past endCal. Months
            // are stored 1-based, hence the +1.
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            weekDefinition.setToDay(cal.get(Calendar.DAY_OF_MONTH));
            weekDefinition.setToMonth(cal.get(Calendar.MONTH) + 1);
            weekDefinition.setToYear(cal.get(Calendar.YEAR));

            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            weekDefinition.setFromDay(cal.get(Calendar.DAY_OF_MONTH));
            weekDefinition.setFromMonth(cal.get(Calendar.MONTH) + 1);
            weekDefinition.setFromYear(cal.get(Calendar.YEAR));

            cal.add(Calendar.WEEK_OF_YEAR, 1);

            weekDefinitions.add(weekDefinition);

        }

    }

}
