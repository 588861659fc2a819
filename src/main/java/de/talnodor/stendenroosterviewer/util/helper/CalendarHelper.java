package de.talnodor.stendenroosterviewer.util.helper;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CalendarHelper {

    /**
     * Created once and set to the current time on each use, so week, year and day follow the clock
     * for the rest of the process.
     */
    private static Calendar cachedCalendar;

    public static int getCalendarWeek() {
        return getCachedConfiguredCalendar().get(Calendar.WEEK_OF_YEAR);
    }

    public static int getCalendarYear() {
        return getCachedConfiguredCalendar().get(Calendar.YEAR);
    }

    public static int getDayOfWeek() {
        return getCachedConfiguredCalendar().get(Calendar.DAY_OF_WEEK);
    }

    // Day of week with Monday = 1 through Sunday = 7
    public static int getCorrectedDayOfWeek(){
        // Calendar counts Sunday = 1 through Saturday = 7; subtracting one leaves Sunday at 0,
        // moved to 7.
        int dayOfWeek = getCachedConfiguredCalendar().get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek == 0)
            dayOfWeek = 7;

        return dayOfWeek;
    }

    /**
     * The configured calendar moved on to the coming Monday; on a Monday that is a week ahead.
     */
    public static Calendar getNextMondayCalendar(){
        Calendar monday = getConfiguredCalendar();
        monday.add(Calendar.DAY_OF_MONTH, 8 - getCorrectedDayOfWeek());
        return monday;
    }

    public static Calendar getConfiguredCalendar(){
        Calendar calendar = GregorianCalendar.getInstance(Locale.GERMANY);
        // Monday start with at least four days in week one gives ISO-style week numbers: 1 January
        // on a Friday falls in the previous year's last week.
        calendar.setMinimalDaysInFirstWeek(4);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        return calendar;
    }

    private static Calendar getCachedConfiguredCalendar(){
        if(cachedCalendar == null)
            cachedCalendar = getConfiguredCalendar();
        cachedCalendar.setTimeInMillis(System.currentTimeMillis());

        return cachedCalendar;
    }
}
