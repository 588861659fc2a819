/*
 * One weekday of a Week: its day number, set through the setter, and a list of activities that
 * callers fill by adding to the list getActivities returns; it is Serializable so it is saved with
 * the schedule.
 */
package de.talnodor.stendenrooster.schedule.object;

import de.talnodor.stendenrooster.schedule.object.activity.Activity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One weekday (Monday = 1) with its activities.
 */
public class Day implements Serializable {
	private static final long serialVersionUID = 1L;

	private int dayOfTheWeek;
	private ArrayList<Activity> activities = new ArrayList<>();

	public void setDayOfTheWeek(int dayOfTheWeek) {
		this.dayOfTheWeek = dayOfTheWeek;
	}

	public ArrayList<Activity> getActivities() {
		return activities;
	}
}
