/*
 * Holds one group's name, code and kind, fixed at construction, and a weeks list that starts empty
 * and grows only by adding to the list getWeeks returns, since there is no setter; it is
 * serialized with the Schedule.
 */
package de.talnodor.stendenrooster.schedule.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A student group, lecturer or location with the weeks downloaded for it.
 */
public class Group implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum Type {
		Student, Lecturer, Location
	}

	private String name;
	private String code;
	private Type type;
	private ArrayList<Week> weeks = new ArrayList<>();

	public Group(String name, String code, Type type) {
		this.name = name;
		this.code = code;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public Type getType() {
		return type;
	}

	public ArrayList<Week> getWeeks() {
		return weeks;
	}
}
