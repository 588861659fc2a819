/*
 * Holds an activity's start, end and duration as hour and minute values. It derives either the end
 * from start plus duration, or the duration from end minus start.
 */
package de.talnodor.stendenrooster.schedule.object.activity;

import java.io.Serializable;

public class ActivityPeriod implements Serializable {
	private static final long serialVersionUID = 6053083623239922869L;

	private ActivityTime startTime;
	private ActivityTime endTime;
	private ActivityTime duration;

	public ActivityPeriod() {

	}

	// Converts starttime/endtime => duration,
	// so both don't need to be provided (possibly causing inconsistent data).
	public ActivityPeriod(ActivityTime startTime, ActivityTime endTime) {
		this.startTime = startTime;
		this.endTime = endTime;

		calculateDuration();
	}

	public ActivityTime getStartTime() {
		return startTime;
	}

	public void setStartTime(ActivityTime startTime) {
		this.startTime = startTime;
	}

	public ActivityTime getDuration() {
		return duration;
	}

	public void setDuration(ActivityTime duration) {
		this.duration = duration;
	}

	public ActivityTime getEndTime() {
		return endTime;
	}

	public void setEndTime(ActivityTime endTime) {
		this.endTime = endTime;
	}

	/**
	 * Needs start and duration set. A single carry handles minute sums up to 118: 9:45 plus 1:30
	 * gives 10:75, which becomes 11:15. Hours are not wrapped at 24.
	 */
	public void calculateEndTime() {
		int hours = startTime.getHours();
		int minutes = startTime.getMinutes();

		hours += duration.getHours();
		minutes += duration.getMinutes();

		if (minutes >= 60) {
			minutes -= 60;
			hours++;
		}

		endTime = new ActivityTime(hours, minutes);
	}

	/**
	 * Needs start and end set. A single borrow is used: 11:15 minus 9:45 gives 2:-30, which
	 * becomes 1:30. An end before the start yields negative hours.
	 */
	public void calculateDuration() {
		int hours = endTime.getHours();
		int minutes = endTime.getMinutes();

		hours -= startTime.getHours();
		minutes -= startTime.getMinutes();

		if (minutes < 0) {
			minutes += 60;
			hours--;
		}

		duration = new ActivityTime(hours, minutes);
	}

	@Override
	public String toString() {
		return startTime.toString() + " - " + endTime.toString();
	}
}
