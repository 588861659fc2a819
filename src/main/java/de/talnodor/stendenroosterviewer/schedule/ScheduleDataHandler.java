/*
 * Gets the whole schedule for the app, preferring the saved file and going online only when
 * needed. getScheduleData loads the file into the shared controller, then either reports at once
 * or checks the Xedule login, asks for a login when none is active, and starts a background
 * download. The download task fetches and saves to the same file, then on the UI thread reports
 * loaded or not loaded from the controller's ready state.
 */
package de.talnodor.stendenroosterviewer.schedule;

import android.os.AsyncTask;
import android.util.Log;

import de.talnodor.stendenroosterviewer.schedule.callback.ScheduleDataHandlerCallback;
import de.talnodor.stendenroosterviewer.schedule.xedule.XeduleLogin;
import de.talnodor.stendenroosterviewer.schedule.xedule.callback.XeduleIsLoggedInCallback;
import de.talnodor.stendenroosterviewer.schedule.xedule.callback.XeduleLoginCallback;
import de.talnodor.stendenroosterviewer.util.FileManager;
import de.talnodor.stendenroosterviewer.util.helper.InternetHelper;
import de.talnodor.stendenroosterviewer.util.helper.TimeHelper;

import java.io.IOException;
import java.util.Map;

public class ScheduleDataHandler {

    /**
     * Saved data counts as outdated once its converted age reaches this many days.
     */
    private static final int SCHEDULE_SAVE_TIME_IN_DAYS = 7;

    public static void getScheduleData(final ScheduleDataHandlerCallback callback) {

        Log.d("ScheduleDataHandler", "Started getting schedule data.");

        // Loading first fills the shared controller, so isScheduleDataOutdated below can read its
        // download time.
        final boolean isScheduleDataLoaded = loadScheduleDataOffline();

        if (isScheduleDataLoaded) {
            // A refresh is tried only when both hold; the cancelled and unreachable login paths
            // below still report loaded, because the saved data is already in the controller.
            if (isScheduleDataOutdated() && InternetHelper.isInternetAvailable()) {
                XeduleLogin.checkLogin(new XeduleIsLoggedInCallback() {
                    @Override
                    public void isLoggedIn(Map<String, String> cookieMap) {
                        downloadScheduleData(cookieMap, callback);
                    }

                    @Override
                    public void isNotLoggedIn() {
                        // No active session, so control passes to
                        // XeduleLogin.showLoginDialogOrAutoLogin; a cancelled login still reports
                        // loaded with the saved data.
                        XeduleLogin.showLoginDialogOrAutoLogin(new XeduleLoginCallback() {
                            @Override
                            public void onCancelledLogin() {
                                callback.onScheduleDataLoaded();
                            }

                            @Override
                            public void onSuccessfulLogin(Map<String, String> cookieMap) {
                                downloadScheduleData(cookieMap, callback);
                            }
                        });
                    }

                    @Override
                    public void cantReachLogin() {
                        callback.onScheduleDataLoaded();
                    }
                });
            } else {
                callback.onScheduleDataLoaded();
            }
        } else {
            // Without saved data the same login steps run, but every path that ends without a
            // download reports not loaded.
            if (InternetHelper.isInternetAvailable()) {
                XeduleLogin.checkLogin(new XeduleIsLoggedInCallback() {
                    @Override
                    public void isLoggedIn(Map<String, String> cookieMap) {
                        downloadScheduleData(cookieMap, callback);
                    }

                    @Override
                    public void isNotLoggedIn() {
                        XeduleLogin.showLoginDialogOrAutoLogin(new XeduleLoginCallback() {
                            @Override
                            public void onCancelledLogin() {
                                callback.onScheduleDataNotLoaded();
                            }

                            @Override
                            public void onSuccessfulLogin(Map<String, String> cookieMap) {
                                downloadScheduleData(cookieMap, callback);
                            }
                        });
                    }

                    @Override
                    public void cantReachLogin() {
                        callback.onScheduleDataNotLoaded();
                    }
                });
            } else {
                callback.onScheduleDataNotLoaded();
            }
        }

    }

    /**
     * Any exception from reading the file, such as one for a missing file, turns into false;
     * nothing is rethrown.
     */
    private static boolean loadScheduleDataOffline() {

        boolean isScheduleDataLoaded = true;

        try {
            ScheduleAdapter.getScheduleController().tryLoadScheduleFromFile(FileManager.getScheduleFile());
        } catch (Exception e) {
            Log.d("ScheduleDataHandler", "No saved schedule data found.");
            isScheduleDataLoaded = false;
        }

        return isScheduleDataLoaded;

    }

    /**
     * Age is now minus the controller's stored download time; e.g. if the conversion yields 8
     * days, 8 >= 7 and a refresh is due, while 6 days keeps the saved data.
     */
    private static boolean isScheduleDataOutdated() {
        long ageOfDownload = System.currentTimeMillis() - ScheduleAdapter.getScheduleController().getScheduleDownloadTime();
        return TimeHelper.convertMillisToDays(ageOfDownload) >= SCHEDULE_SAVE_TIME_IN_DAYS;
    }

    /**
     * Hands the request to a background task; the callback fires later from its onPostExecute.
     */
    private static void downloadScheduleData(Map<String, String> cookieMap, ScheduleDataHandlerCallback callback) {
        new DownloadScheduleDataAsyncTask(cookieMap, callback).execute();
    }

    private static class DownloadScheduleDataAsyncTask extends AsyncTask<Void, Void, Void> {

        private Map<String, String> cookieMap;
        private ScheduleDataHandlerCallback callback;

        public DownloadScheduleDataAsyncTask(Map<String, String> cookieMap, ScheduleDataHandlerCallback callback) {
            this.cookieMap = cookieMap;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // Download and save run in order; if the download throws an IOException the save
                // is skipped and the stack trace is only printed.
                ScheduleAdapter.getScheduleController().tryDownloadDataAndCreateNewSchedule(cookieMap);
                ScheduleAdapter.getScheduleController().trySaveScheduleToFile(FileManager.getScheduleFile());
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {

            // Runs on the UI thread after the download attempt; the outcome is read from the
            // controller's ready state, not from whether an exception occurred.
            if (ScheduleAdapter.getScheduleController().isScheduleReady()) {
                callback.onScheduleDataLoaded();
            } else {
                callback.onScheduleDataNotLoaded();
            }

        }

    }

}
