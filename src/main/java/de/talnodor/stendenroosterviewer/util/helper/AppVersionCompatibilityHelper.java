/*
 * Deletes the stored schedule file when the last used app version from SettingsManager differs
 * from the version passed in.
 */
package de.talnodor.stendenroosterviewer.util.helper;

import android.util.Log;

import de.talnodor.stendenroosterviewer.util.FileManager;
import de.talnodor.stendenroosterviewer.util.SettingsManager;

public class AppVersionCompatibilityHelper {

    public static void deleteScheduleFileIfAppVersionDiffers(int currentAppVersion){
        int lastUsedAppVersion = SettingsManager.getLastUsedAppVersion();
        Log.d("AppVersionCompatHelper", "Last used version: " + lastUsedAppVersion + "; Current app version: " + currentAppVersion);

        // Any difference, older or newer, triggers the deletion; only an equal version keeps the
        // file.
        if(lastUsedAppVersion != currentAppVersion){
            FileManager.deleteScheduleFile();
        }
    }
}
