/*
 * Holds process-wide schedule state: one ScheduleController, created on the first
 * getScheduleController call and reused after that, and the last week a handler looked up or
 * downloaded, which ScheduleWeekHandler sets before reading it back.
 */
package de.talnodor.stendenroosterviewer.schedule;

import de.talnodor.stendenrooster.schedule.ScheduleController;
import de.talnodor.stendenrooster.schedule.object.Week;

public class ScheduleAdapter {

    private static ScheduleController scheduleController;
    private static Week lastRequestedWeek;

    public static boolean isScheduleControllerCreated() {
        return scheduleController != null;
    }

    public static ScheduleController getScheduleController() {
        if (scheduleController == null) {
            scheduleController = new ScheduleController();
        }
        return scheduleController;
    }

    public static Week getLastRequestedWeek() {
        return lastRequestedWeek;
    }

    public static void setLastRequestedWeek(Week week) {
        lastRequestedWeek = week;
    }

}
