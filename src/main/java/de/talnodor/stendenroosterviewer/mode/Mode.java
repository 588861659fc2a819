/*
 * Maps a stored int to a StudentMode or LecturerMode, each reading its own saved group code and
 * group list and reporting its constant through getMode.
 */
package de.talnodor.stendenroosterviewer.mode;

import de.talnodor.stendenrooster.schedule.object.GroupDefinition;

import java.util.ArrayList;

public abstract class Mode {

    public static final int STUDENT = 0;
    public static final int LECTURER = 1;

    public static Mode createInstance(int mode) {

        Mode instance;

        switch (mode) {
            case STUDENT:
                instance = new StudentMode();
                break;
            case LECTURER:
                instance = new LecturerMode();
                break;
            // Any unknown value, e.g. 5, falls back to StudentMode, so getMode then reports 0
            // rather than the value passed in.
            default:
                instance = new StudentMode();
                break;
        }

        return instance;

    }

    public abstract String getCurrentGroupAsCode();
    public abstract void setCurrentGroupAsCode(String code);
    public abstract ArrayList<GroupDefinition> getGroups();
    public abstract int getMode();

}
