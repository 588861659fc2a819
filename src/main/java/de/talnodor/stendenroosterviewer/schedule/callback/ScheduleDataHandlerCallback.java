/*
 * Declares the two outcomes a schedule-data load reports: loaded or not loaded.
 */
package de.talnodor.stendenroosterviewer.schedule.callback;

public interface ScheduleDataHandlerCallback {
    void onScheduleDataLoaded();

    void onScheduleDataNotLoaded();
}
