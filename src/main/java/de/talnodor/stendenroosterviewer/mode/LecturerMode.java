/*
 * Lecturer variant of Mode: the chosen group code is read from and written to the lecturer slot of
 * SettingsManager, and the selectable groups come from the shared schedule controller's lecturer
 * group list.
 */
package de.talnodor.stendenroosterviewer.mode;

import de.talnodor.stendenrooster.schedule.object.GroupDefinition;
import de.talnodor.stendenroosterviewer.schedule.ScheduleAdapter;
import de.talnodor.stendenroosterviewer.util.SettingsManager;

import java.util.ArrayList;

public class LecturerMode extends Mode {

    @Override
    public String getCurrentGroupAsCode() {
        return SettingsManager.getCurrentLecturerGroup();
    }

    @Override
    public void setCurrentGroupAsCode(String code) {
        SettingsManager.setCurrentLecturerGroup(code);
    }

    @Override
    public ArrayList<GroupDefinition> getGroups() {
        return ScheduleAdapter.getScheduleController().getLecturerGroups();
    }

    @Override
    public int getMode() {
        return LECTURER;
    }

}
