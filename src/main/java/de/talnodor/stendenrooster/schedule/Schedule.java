package de.talnodor.stendenrooster.schedule;

import de.talnodor.stendenrooster.schedule.object.Group;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * All groups of the attendees page, stamped with the moment the schedule was made.
 */
public class Schedule implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<Group> groups = new ArrayList<>();
	private long dataDownloadTime = System.currentTimeMillis();

	public ArrayList<Group> getGroups() {
		return groups;
	}

	public long getDataDownloadTime() {
		return dataDownloadTime;
	}
}
