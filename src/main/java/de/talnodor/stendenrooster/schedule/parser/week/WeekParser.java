/*
 * Turns an iCalendar holding one week's events into a Week of five Day objects, Monday to Friday,
 * each with its list of Activity objects. The constructor only stores the calendar, week number
 * and year, and parseWeek does all the work, building a fresh Week on each call. Each VEVENT is
 * filed under the weekday of its start. Its description is split into a name and a type, its
 * ATTENDEE names are sorted into groups and lecturers, and its start and end hours and minutes
 * become an ActivityPeriod. Every day's activities are sorted before the week is returned.
 */
package de.talnodor.stendenrooster.schedule.parser.week;

import de.talnodor.stendenrooster.schedule.object.Day;
import de.talnodor.stendenrooster.schedule.object.Week;
import de.talnodor.stendenrooster.schedule.object.activity.Activity;
import de.talnodor.stendenrooster.schedule.object.activity.ActivityPeriod;
import de.talnodor.stendenrooster.schedule.object.activity.ActivityTime;

import java.util.ArrayList;
import java.util.Collections;

import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.Date;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.Description;

public class WeekParser
{
    private Week week;

    private Calendar calendar;
    private int calendarWeek;
    private int year;

    public WeekParser(Calendar cal, int calendarWeek, int year)
    {
        calendar = cal;
        this.calendarWeek = calendarWeek;
        this.year = year;
    }

    public Week parseWeek()
    {
        // Reassigned on each call, so a second call returns a new Week and leaves the earlier one
        // as it was.
        week = new Week(calendarWeek, year);

        // Prefill week
        for (int i = 1; i <= 5; i++)
        {
            // Days are added in order with numbers 1 to 5, so list index 0 is Monday and index 4
            // is Friday; the index computed below relies on this order.
            Day day = new Day();
            day.setDayOfTheWeek(i);

            week.getDays().add(day);
        }

        // Parse events
        VEvent[] events = getVEventsFromCalendar(calendar);
        for (int i = 0; i < events.length; i++)
        {
            VEvent event = events[i];

            // java.util.Calendar numbers Sunday 1 to Saturday 7, so Monday (2) gives index 2 -
            // MONDAY = 0 and Friday (6) gives index 4.
            int dayOfWeek = getDayOfWeekFromVEvent(event);
            // The week holds no Saturday or Sunday, so events on those days are left out.
            if (dayOfWeek == java.util.Calendar.SATURDAY || dayOfWeek == java.util.Calendar.SUNDAY)
                continue;

            // The list starts with Monday
            Day day = week.getDays().get(dayOfWeek - java.util.Calendar.MONDAY);

            Activity activity = new Activity();

            Description description = event.getDescription();
            // For a description "A-B-C" the name is "B" and the type is "C"; with no hyphen the
            // whole text is the name and the type is null.
            String name = getNameFromDescription(description);
            activity.setName(name);

            String typeString = getTypeFromDescription(description);
            activity.setType(Activity.parseType(typeString));

            ArrayList<String> groups = new ArrayList<>();
            ArrayList<String> lecturers = new ArrayList<>();
            addGroupsAndLecturersFromVEvent(event, groups, lecturers);
            activity.setGroups(groups);
            activity.setLecturers(lecturers);

            activity.setLocation(event.getLocation().getValue());

            // The hour and minute getters of java.util.Date read the time in the JVM's default
            // time zone; seconds are dropped.
            int startTimeHours = event.getStartDate().getDate().getHours();
            int startTimeMinutes = event.getStartDate().getDate().getMinutes();
            ActivityTime startTime = new ActivityTime(startTimeHours, startTimeMinutes);
            int endTimeHours = event.getEndDate().getDate().getHours();
            int endTimeMinutes = event.getEndDate().getDate().getMinutes();
            ActivityTime endTime = new ActivityTime(endTimeHours, endTimeMinutes);
            activity.setTime(new ActivityPeriod(startTime, endTime));

            // Activities are added in calendar order here; the sort after the loop puts each day
            // in its final order.
            day.getActivities().add(activity);
        }

        // Sort each day
        for (Day day : week.getDays())
            Collections.sort(day.getActivities());

        // Each day's activities are now in the order that Activity's compareTo defines.
        return week;
    }

    private VEvent[] getVEventsFromCalendar(Calendar cal)
    {
        // Only components named VEVENT are taken; other component kinds in the calendar are
        // skipped.
        ComponentList events = cal.getComponents("VEVENT");

        VEvent[] result = new VEvent[events.size()];

        for (int i = 0; i < events.size(); i++)
            result[i] = (VEvent) events.get(i);

        return result;
    }

    /**
     * Only the start decides the day, so an event running past midnight is filed under the day it
     * starts; like the hour getters, it uses the default time zone.
     */
    private int getDayOfWeekFromVEvent(VEvent e)
    {
        Date date = e.getStartDate().getDate();

        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(date);

        return c.get(java.util.Calendar.DAY_OF_WEEK);
    }

    private String getNameFromDescription(Description desc)
    {
        String[] split = desc.getValue().split("-");
        // Splitting on "-" drops trailing empty parts, so "Name-" yields one part and the whole
        // "Name-" becomes the name; a hyphen inside a name cuts it, e.g. "X-Y-Z-T" gives "Z".
        return split.length > 1 ? split[split.length - 2] : desc.getValue();
    }

    private String getTypeFromDescription(Description desc)
    {
        String[] split = desc.getValue().split("-");
        // Null when the description has no hyphen, otherwise the text after the last hyphen.
        return split.length > 1 ? split[split.length - 1] : null;
    }

    private void addGroupsAndLecturersFromVEvent(VEvent event, ArrayList<String> groups, ArrayList<String> lecturers)
    {
        PropertyList attendees = event.getProperties("ATTENDEE");

        for (int i = 0; i < attendees.size(); i++)
        {
            // A CN containing ", " with text on both sides, such as "A, B", goes to lecturers; one
            // without, such as "GROUP1", goes to groups.
            String groupString = ((Property) attendees.get(i)).getParameter("CN").getValue();

            if (groupString.matches(".+(, .+)+"))
                lecturers.add(groupString);
            else
                groups.add(groupString);
        }
    }
}
