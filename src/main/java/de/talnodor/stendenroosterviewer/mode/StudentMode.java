/*
 * Student variant of Mode: the chosen group code lives in the student slot of SettingsManager, and
 * the group list comes from the shared schedule controller's student groups; getMode reports
 * STUDENT, which is 0.
 */
package de.talnodor.stendenroosterviewer.mode;

import de.talnodor.stendenrooster.schedule.object.GroupDefinition;
import de.talnodor.stendenroosterviewer.schedule.ScheduleAdapter;
import de.talnodor.stendenroosterviewer.util.SettingsManager;

import java.util.ArrayList;

public class StudentMode extends Mode {

    @Override
    public String getCurrentGroupAsCode() {
        return SettingsManager.getCurrentStudentGroup();
    }

    @Override
    public void setCurrentGroupAsCode(String code) {
        SettingsManager.setCurrentStudentGroup(code);
    }

    @Override
    public ArrayList<GroupDefinition> getGroups() {
        return ScheduleAdapter.getScheduleController().getStudentGroups();
    }

    @Override
    public int getMode() {
        return STUDENT;
    }

}
