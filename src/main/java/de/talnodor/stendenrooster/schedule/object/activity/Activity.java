/*
 * Describes one timetable entry: its name, code, kind, location, time span, and the groups and
 * lecturers taking part. parseType turns a type label from the timetable into the enum, and
 * compareTo orders activities by start time within a day.
 */
package de.talnodor.stendenrooster.schedule.object.activity;

import java.io.Serializable;
import java.util.ArrayList;

//TODO: This class is too complex
public class Activity implements Serializable, Comparable<Activity> {
	private static final long serialVersionUID = -5222099232727185522L;

	/**
	 * Unspecified is the fallback for any label parseType does not know.
	 */
	public enum Type {
		Werkcollege, Hoorcollege, Spreekuur, AanvullingOpRooster, PGO, Presentatie, KickOff, Unspecified
	};

	protected String name;
	protected String code;

	protected Type type;

	protected String location;

	protected ActivityPeriod time;

	protected ArrayList<String> groups;

	private ArrayList<String> lecturers;

	/**
	 * The period starts empty, with no start or end time, and both lists start empty rather than
	 * null.
	 */
	public Activity() {
		// TODO: Not ideal to do this in the constructor
		time = new ActivityPeriod();
		groups = new ArrayList<String>();
		lecturers = new ArrayList<String>();
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setTime(ActivityPeriod time) {
		this.time = time;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public ArrayList<String> getGroups() {
		return groups;
	}

	public void setGroups(ArrayList<String> groups) {
		this.groups = groups;
	}

	public ArrayList<String> getLecturers() {
		return lecturers;
	}

	public void setLecturers(ArrayList<String> lecturers) {
		this.lecturers = lecturers;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public ActivityPeriod getTime() {
		return time;
	}

	/**
	 * Matching is exact and case-sensitive. "WC", "WC1" and "WC2" all give Werkcollege, while
	 * "wc", any other unknown label, or null gives Unspecified.
	 */
	public static Type parseType(String s) {

		Type type;

		if (s == null) {
			type = Type.Unspecified;

		} else {
			switch (s) {

			case "WC":
			case "WC1":
			case "WC2":
				type = Type.Werkcollege;
				break;
			case "HC":
				type = Type.Hoorcollege;
				break;
			case "Spreekuur":
				type = Type.Spreekuur;
				break;
			case "Aanvulling op Rooster":
				type = Type.AanvullingOpRooster;
				break;
			case "PGO":
				type = Type.PGO;
				break;
			case "Pres":
				type = Type.Presentatie;
				break;
			case "Kick off":
				type = Type.KickOff;
				break;
			default:
				type = Type.Unspecified;
				break;
			}
		}

		return type;
	}

	@Override
	public int compareTo(Activity other) {

		// Compares hours, and looks at minutes only when the hours are equal. 9:30 against 10:15
		// gives -1 and 9:30 against 9:45 gives -15, so the earlier start sorts first. Both
		// activities need a start time set.
		return getTime().getStartTime().getHours() == other.getTime().getStartTime().getHours()

				? getTime().getStartTime().getMinutes() - other.getTime().getStartTime().getMinutes()

						: getTime().getStartTime().getHours() - other.getTime().getStartTime().getHours();
	}

	@Override
	public String toString() {
		// The type must be set, since toString is called on it.
		return getName() + " / " + getCode() + " / " + getTime().getStartTime() + "-" + getTime().getEndTime() + " ("
				+ getTime().getDuration() + ") / " + getType().toString();

	}
}
