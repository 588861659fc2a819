/*
 * Gets one calendar week of one group for display, using the week held by the shared schedule
 * controller when it is recent and downloading it through a background task otherwise.
 * getScheduleWeek first fills in a missing group code, looks the week up and stores the result,
 * even null, as the adapter's last requested week, then decides between reporting at once, logging
 * in and downloading. The task stores its week as the last requested week before calling back, so
 * callers read the result from ScheduleAdapter.getLastRequestedWeek.
 */
package de.talnodor.stendenroosterviewer.schedule;

import android.os.AsyncTask;
import android.util.Log;

import de.talnodor.stendenrooster.schedule.object.GroupDefinition;
import de.talnodor.stendenrooster.schedule.object.Week;
import de.talnodor.stendenroosterviewer.schedule.callback.ScheduleWeekHandlerCallback;
import de.talnodor.stendenroosterviewer.schedule.xedule.XeduleLogin;
import de.talnodor.stendenroosterviewer.schedule.xedule.callback.XeduleIsLoggedInCallback;
import de.talnodor.stendenroosterviewer.schedule.xedule.callback.XeduleLoginCallback;
import de.talnodor.stendenroosterviewer.util.FileManager;
import de.talnodor.stendenroosterviewer.util.helper.InternetHelper;
import de.talnodor.stendenroosterviewer.util.helper.TimeHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import net.fortuna.ical4j.data.ParserException;

public class ScheduleWeekHandler {

    /**
     * Threshold for isScheduleWeekOutdated; weeks are aged in hours while the full schedule is
     * aged in days.
     */
    private static final int WEEK_SAVE_TIME_IN_HOURS = 24;

    /**
     * Same flow as the schedule data: a saved week is refreshed when at least 24 hours old.
     * Downloads and the offline lookup both use a non-empty group code.
     */
    public static void getScheduleWeek(final String groupCode, final int calendarWeek, final int year, final ScheduleWeekHandlerCallback callback) {

        Log.d("ScheduleWeekHandler", "Started getting schedule week.");

        // A null or empty code becomes the first student group, also in lecturer mode, so both the
        // lookup and any download get a real code.
        final String notEmptyGroupCode = getCurrentGroupOrFirstIfNotSet(groupCode);

        // This lookup also sets the adapter's last requested week, which isScheduleWeekOutdated
        // reads next; reordering these calls would make it read a stale or null week.
        final boolean isScheduleWeekLoaded = loadScheduleWeekOffline(notEmptyGroupCode, calendarWeek, year);

        if (isScheduleWeekLoaded) {
            // A saved week is reported at once unless it is outdated and a connection is
            // available; only then is the login checked.
            if (isScheduleWeekOutdated() && InternetHelper.isInternetAvailable()) {
                XeduleLogin.checkLogin(new XeduleIsLoggedInCallback() {
                    @Override
                    public void isLoggedIn(Map<String, String> cookieMap) {
                        downloadScheduleWeek(notEmptyGroupCode, calendarWeek, year, cookieMap, callback);
                    }

                    @Override
                    public void isNotLoggedIn() {
                        // On a cancelled login, as on an unreachable one, the saved week, already
                        // stored as last requested, is still reported as loaded.
                        XeduleLogin.showLoginDialogOrAutoLogin(new XeduleLoginCallback() {
                            @Override
                            public void onCancelledLogin() {
                                callback.onScheduleWeekLoaded();
                            }

                            @Override
                            public void onSuccessfulLogin(Map<String, String> cookieMap) {
                                downloadScheduleWeek(notEmptyGroupCode, calendarWeek, year, cookieMap, callback);
                            }
                        });
                    }

                    @Override
                    public void cantReachLogin() {
                        callback.onScheduleWeekLoaded();
                    }
                });
            } else {
                callback.onScheduleWeekLoaded();
            }
        } else {
            // No saved week: any path that ends without a download reports not loaded, and the
            // last requested week stays null.
            if (InternetHelper.isInternetAvailable()) {
                XeduleLogin.checkLogin(new XeduleIsLoggedInCallback() {
                    @Override
                    public void isLoggedIn(Map<String, String> cookieMap) {
                        downloadScheduleWeek(notEmptyGroupCode, calendarWeek, year, cookieMap, callback);
                    }

                    @Override
                    public void isNotLoggedIn() {
                        XeduleLogin.showLoginDialogOrAutoLogin(new XeduleLoginCallback() {
                            @Override
                            public void onCancelledLogin() {
                                callback.onScheduleWeekNotLoaded();
                            }

                            @Override
                            public void onSuccessfulLogin(Map<String, String> cookieMap) {
                                downloadScheduleWeek(notEmptyGroupCode, calendarWeek, year, cookieMap, callback);
                            }
                        });
                    }

                    @Override
                    public void cantReachLogin() {
                        callback.onScheduleWeekNotLoaded();
                    }
                });
            } else {
                callback.onScheduleWeekNotLoaded();
            }
        }

    }

    /**
     * Example: null or "" yields the first student group code after sorting; any other string,
     * even one of only spaces, is passed through unchanged.
     */
    private static String getCurrentGroupOrFirstIfNotSet(String groupCode) {
        String notEmptyGroupCode = groupCode;
        if (groupCode == null || groupCode.equals("")) {
            notEmptyGroupCode = getFirstStudentGroupCode();
        }
        return notEmptyGroupCode;
    }

    /**
     * Sorts the list returned by getStudentGroups in place by GroupDefinition's natural ordering
     * and takes the first code; an empty list makes get(0) throw IndexOutOfBoundsException.
     */
    private static String getFirstStudentGroupCode() {
        ArrayList<GroupDefinition> studentGroupList = ScheduleAdapter.getScheduleController().getStudentGroups();
        Collections.sort(studentGroupList);
        return studentGroupList.get(0).getCode();
    }

    /**
     * Returns true only when the controller holds the week for that group, week number and year; a
     * miss stores null as the last requested week.
     */
    private static boolean loadScheduleWeekOffline(String groupCode, int calendarWeek, int year) {

        boolean isScheduleWeekLoaded = true;

        Week week = ScheduleAdapter.getScheduleController().getWeek(groupCode, calendarWeek, year);
        ScheduleAdapter.setLastRequestedWeek(week);

        if (week == null) {
            isScheduleWeekLoaded = false;
        }

        return isScheduleWeekLoaded;

    }

    /**
     * Reads the download time of the last requested week, so it must follow a lookup that found a
     * week, as a stored null would throw a NullPointerException; e.g. if the conversion yields 30
     * hours, 30 >= 24 and the week is refreshed, while 10 hours keeps it.
     */
    private static boolean isScheduleWeekOutdated() {
        long ageOfDownload = System.currentTimeMillis() - ScheduleAdapter.getLastRequestedWeek().getDownloadTime();
        return TimeHelper.convertMillisToHours(ageOfDownload) >= WEEK_SAVE_TIME_IN_HOURS;
    }

    /**
     * Hands the request to a background task; the callback fires from its onPostExecute.
     */
    private static void downloadScheduleWeek(String groupCode, int calendarWeek, int year, Map<String, String> cookieMap, ScheduleWeekHandlerCallback callback) {
        new DownloadScheduleWeekAsyncTask(groupCode, calendarWeek, year, cookieMap, callback).execute();
    }

    private static class DownloadScheduleWeekAsyncTask extends AsyncTask<Void, Void, Void> {

        private String groupCode;
        private int calendarWeek;
        private int year;
        private Map<String, String> cookieMap;
        private ScheduleWeekHandlerCallback callback;
        /** This request's week: the saved one, if any, until a download replaces it. */
        private Week week;

        public DownloadScheduleWeekAsyncTask(String groupCode, int calendarWeek, int year, Map<String, String> cookieMap, ScheduleWeekHandlerCallback callback) {
            this.groupCode = groupCode;
            this.calendarWeek = calendarWeek;
            this.year = year;
            this.cookieMap = cookieMap;
            this.callback = callback;
            // Looked up on the thread that creates the task, before doInBackground starts.
            this.week = ScheduleAdapter.getScheduleController().getWeek(groupCode, calendarWeek, year);
        }

        /**
         * The downloaded week becomes this request's week even if saving it fails; if the download
         * throws, the saved week stays.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            try {
                week = ScheduleAdapter.getScheduleController().tryDownloadAndGetWeek(groupCode, calendarWeek, year, cookieMap);
                // Saves the controller's schedule to the file that ScheduleDataHandler loads at
                // start.
                ScheduleAdapter.getScheduleController().trySaveScheduleToFile(FileManager.getScheduleFile());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParserException e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {

            // Success means a non-null week for this request, which may be the saved one from
            // before the download began; it is handed on as the last requested week.
            ScheduleAdapter.setLastRequestedWeek(week);
            if (week != null) {
                callback.onScheduleWeekLoaded();
            } else {
                callback.onScheduleWeekNotLoaded();
            }

        }

    }

}
