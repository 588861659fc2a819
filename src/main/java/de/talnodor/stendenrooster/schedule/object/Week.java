/*
 * Holds the days of one calendar week of one year, together with the time it was downloaded in
 * milliseconds since the epoch, as System.currentTimeMillis gives it.
 */
package de.talnodor.stendenrooster.schedule.object;

import java.io.Serializable;
import java.util.ArrayList;

public class Week implements Serializable {
	/**
	 * Saved schedules load only while this value matches the one they were written with.
	 */
	private static final long serialVersionUID = -7146345683903560390L;

	private int calendarWeek;
	private int year;

	private ArrayList<Day> days;
	private long downloadTime;

	public Week(int calendarWeek, int year) {
		this.calendarWeek = calendarWeek;
		this.year = year;

		days = new ArrayList<>();

		// TODO: Not ideal to call this directly in the constructor
		setDownloadTime();
	}

	public int getCalendarWeek() {
		return calendarWeek;
	}

	public int getYear() {
		return year;
	}

	public ArrayList<Day> getDays() {
		return days;
	}

	public long getDownloadTime() {
		return downloadTime;
	}

	/**
	 * Stamps the current time. The constructor calls it, so a new Week counts as just downloaded.
	 */
	public void setDownloadTime() {
		this.downloadTime = System.currentTimeMillis();
	}
}
