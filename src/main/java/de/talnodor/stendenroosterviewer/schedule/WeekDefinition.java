/*
 * Holds one week, filled through setters, with every field 0 until it is set; it sorts by its
 * first day and prints itself for the week spinner.
 */
package de.talnodor.stendenroosterviewer.schedule;

/**
 * A calendar week of the school year with its Monday and Sunday dates, as the week spinner shows
 * it.
 */
public class WeekDefinition implements Comparable<WeekDefinition> {

    private int calendarWeek;
    private int fromDay;
    private int fromMonth;
    private int fromYear;
    private int toDay;
    private int toMonth;
    private int toYear;

    public int getCalendarWeek() {
        return calendarWeek;
    }

    public void setCalendarWeek(int calendarWeek) {
        this.calendarWeek = calendarWeek;
    }

    public int getFromYear() {
        return fromYear;
    }

    public void setFromDay(int fromDay) {
        this.fromDay = fromDay;
    }

    public void setFromMonth(int fromMonth) {
        this.fromMonth = fromMonth;
    }

    public void setFromYear(int fromYear) {
        this.fromYear = fromYear;
    }

    public void setToDay(int toDay) {
        this.toDay = toDay;
    }

    public void setToMonth(int toMonth) {
        this.toMonth = toMonth;
    }

    public void setToYear(int toYear) {
        this.toYear = toYear;
    }

    /**
     * Orders by the first day's year, then month, then day, so a week starting in December sorts
     * before one starting in the following January, although its month is larger; the calendar
     * week and the end date are not compared, so two weeks with the same first day count as equal.
     */
    @Override
    public int compareTo(WeekDefinition other) {
        if (fromYear != other.fromYear)
            return fromYear - other.fromYear;
        if (fromMonth != other.fromMonth)
            return fromMonth - other.fromMonth;
        return fromDay - other.fromDay;
    }

    @Override
    public String toString() {
        // Prints dates without padding, e.g. day 6 and month 1 appear as "6.1".
        return "Week " + calendarWeek + ": " + fromDay + "." + fromMonth + "." + fromYear
                + " - " + toDay + "." + toMonth + "." + toYear;
    }
}
