/*
 * Declares the two outcomes a schedule-week load reports: loaded or not loaded.
 */
package de.talnodor.stendenroosterviewer.schedule.callback;

public interface ScheduleWeekHandlerCallback {
    void onScheduleWeekLoaded();

    void onScheduleWeekNotLoaded();
}
