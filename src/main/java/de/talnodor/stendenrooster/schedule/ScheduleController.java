/*
 * Keeps one Schedule of groups and their downloaded weeks. The schedule can be filled from the
 * attendees page, saved to and loaded from a file with Java serialization, and queried by group
 * code or group type. A download or a load must come before the week and group methods, since most
 * of them read the schedule field without checking it. A downloaded week replaces any stored week
 * with the same calendar week and year in its group, and clearWeeksOutOfDate removes old weeks.
 */
package de.talnodor.stendenrooster.schedule;

import de.talnodor.stendenrooster.schedule.object.Group;
import de.talnodor.stendenrooster.schedule.object.GroupDefinition;
import de.talnodor.stendenrooster.schedule.object.Week;
import de.talnodor.stendenrooster.schedule.parser.data.DataParserController;
import de.talnodor.stendenrooster.schedule.parser.week.WeekParserController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Map;

import net.fortuna.ical4j.data.ParserException;

public class ScheduleController {

	/**
	 * Null until a download or a load succeeds; isScheduleReady tests only this.
	 */
	private Schedule schedule;

	public ScheduleController() {

	}

	/**
	 * Writes the whole object graph in one writeObject call, and the finally closes the file even
	 * if serialization fails. With no schedule a null reference is written, so loading that file
	 * leaves the controller not ready.
	 */
	public void trySaveScheduleToFile(File f) throws IOException {

		ObjectOutputStream objOut = new ObjectOutputStream(new FileOutputStream(f));
		try {
			objOut.writeObject(schedule);
		} finally {
			objOut.close();
		}

	}

	public void tryLoadScheduleFromFile(File f) throws IOException, ClassNotFoundException {
		ObjectInputStream objIn = new ObjectInputStream(new FileInputStream(f));

		try {
			schedule = (Schedule) objIn.readObject();
		} finally {
			objIn.close();
		}
	}

	/**
	 * Returns -1 as a marker when no schedule exists.
	 */
	public long getScheduleDownloadTime() {

		return isScheduleReady()? schedule.getDataDownloadTime(): -1;

	}

	public void tryDownloadDataAndCreateNewSchedule(Map<String, String> cookieMap) throws IOException {
		// Replaces any earlier schedule, so groups from a previous download are never merged with
		// the new ones.
		createNewSchedule();

		try {
			DataParserController.tryParseData(schedule, cookieMap);
		} catch (IOException e) {
			// Drops the half-built schedule so isScheduleReady reports false before the error
			// reaches the caller.
			schedule = null;
			throw e;
		}
	}

	private void createNewSchedule() {
		schedule = new Schedule();
	}

	// Schedule should be created with tryDownloadDataAndCreateNewSchedule() or
	// tryLoadScheduleFromFile() before using this method
	public Week tryDownloadAndGetWeek(String groupCode, int calendarWeek, int year, Map<String,String> cookieMap) throws IOException, ParserException {

		tryDownloadWeek(groupCode, calendarWeek, year, cookieMap);

		return getWeek(groupCode, calendarWeek, year);
	}

	// Schedule should be created with tryDownloadDataAndCreateNewSchedule() or
	// tryLoadScheduleFromFile() before using this method
	public Week getWeek(String groupCode, int calendarWeek, int year) {

		// Stays null when there is no schedule, the code matches no group, or that week was never
		// downloaded.
		Week week = null;

		if (isScheduleReady()) {

			Group group = getGroupByGroupCode(groupCode);

			if (group != null) {

				week = getWeek(group, calendarWeek, year);

			}
		}

		return week;
	}

	public boolean isScheduleReady() {
		return schedule != null;
	}

	/**
	 * Linear search that returns the first week matching both calendar week and year, or null if
	 * none does.
	 */
	private Week getWeek(Group group, int calendarWeek, int year) {
		ArrayList<Week> weeks = group.getWeeks();

		for (Week week : weeks) {
			if (week.getCalendarWeek() == calendarWeek && week.getYear() == year) {
				return week;
			}
		}

		return null;
	}

	// TODO: Edit getWeek to allow multiple group codes
	// TODO: Get additional data to create Week, e.g. studentgroup or location
	// TODO: Check if method returns correctly Week if a student has selected
	// multiple groups
	public void tryDownloadWeek(String groupCode, int calendarWeek, int year, Map<String, String> cookieMap) throws IOException, ParserException {
		Group group = getGroupByGroupCode(groupCode);

		// Parsing runs before anything is removed, so if it throws, the group keeps its old copy
		// of the week.
		Week week = WeekParserController.tryParseWeek(group, calendarWeek, year, cookieMap);

		// Removes by calendar week and year. After a removal the next element shifts into slot i
		// and is skipped, so only alternate duplicates are removed.
		for (int i = 0; i < group.getWeeks().size(); i++) {
			if (group.getWeeks().get(i).getCalendarWeek() == calendarWeek && group.getWeeks().get(i).getYear() == year) {
				group.getWeeks().remove(i);
			}
		}

		// Appended at the end, so the list is not kept in calendar order.
		group.getWeeks().add(week);
	}

	/**
	 * Exact, case-sensitive match on the code. The first match wins, and null means no such group.
	 */
	private Group getGroupByGroupCode(String groupCode) {
		ArrayList<Group> groups = schedule.getGroups();

		for (Group group : groups) {
			if (group.getCode().equals(groupCode)) {
				return group;
			}
		}

		return null;
	}

	public ArrayList<GroupDefinition> getStudentGroups() {
		return getGroups(Group.Type.Student);
	}

	public ArrayList<GroupDefinition> getLecturerGroups() {
		return getGroups(Group.Type.Lecturer);
	}

	public ArrayList<GroupDefinition> getLocationGroups() {
		return getGroups(Group.Type.Location);
	}

	public ArrayList<GroupDefinition> getGroups() {
		return getGroups(null);
	}

	/**
	 * A null type selects every group. Each call builds a new list of name and code pairs, so
	 * changing that list does not touch the schedule.
	 */
	private ArrayList<GroupDefinition> getGroups(Group.Type groupType) {
		ArrayList<GroupDefinition> groupList = new ArrayList<>();

		ArrayList<Group> groups = schedule.getGroups();
		for (Group group : groups) {

			if (groupType == null || group.getType() == groupType) {
				groupList.add(new GroupDefinition(group.getName(), group.getCode()));
			}
		}

		return groupList;
	}

	public void clearWeeksOutOfDate(int calendarWeek) {
		for (Group group : schedule.getGroups()) {
			for (int i = 0; i < group.getWeeks().size(); i++) {
				// The while re-tests index i after each removal, so a run of old weeks is removed
				// in full. With weeks 3, 4 and 10 and calendarWeek 5, index 0 loses 3, then 4, and
				// stops at 10. Only the week number is compared, not the year.
				while (i < group.getWeeks().size() && group.getWeeks().get(i).getCalendarWeek() < calendarWeek) {
					group.getWeeks().remove(i);
				}
			}
		}
	}

}
