/*
 * Keeps the one active Mode as static state; initModes must run first, since getCurrentMode calls
 * through currentMode, which is null until then. setCurrentMode saves the choice to the settings
 * before replacing the instance.
 */
package de.talnodor.stendenroosterviewer.mode;

import de.talnodor.stendenroosterviewer.util.SettingsManager;

public class ModeManager {

    private static Mode currentMode;

    public static void initModes() {
        SettingsManager.initSettings();
        currentMode = Mode.createInstance(SettingsManager.getCurrentMode());
    }

    public static void setCurrentMode(int mode) {
        SettingsManager.setCurrentMode(mode);
        currentMode = Mode.createInstance(mode);
    }

    public static int getCurrentMode() {
        return currentMode.getMode();
    }

    public static Mode getInstance() {
        return currentMode;
    }

}
