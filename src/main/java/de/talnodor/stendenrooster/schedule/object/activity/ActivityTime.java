package de.talnodor.stendenrooster.schedule.object.activity;

import java.io.Serializable;
import java.util.Locale;

/**
 * A time of day or a duration in hours and minutes, shown as 9:05.
 */
public class ActivityTime implements Serializable {
	private static final long serialVersionUID = 1L;

	private int hours;
	private int minutes;

	public ActivityTime(int hours, int minutes) {
		this.hours = hours;
		this.minutes = minutes;
	}

	public int getHours() {
		return hours;
	}

	public int getMinutes() {
		return minutes;
	}

	@Override
	public String toString() {
		return String.format(Locale.ROOT, "%d:%02d", hours, minutes);
	}
}
