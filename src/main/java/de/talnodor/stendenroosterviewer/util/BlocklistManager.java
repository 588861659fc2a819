/*
 * Keeps blocked activity names as one pipe-separated string in SettingsManager. Each operation
 * reads that string and splits it into a list, and addItem and removeItem change the list and
 * write it back joined.
 */
package de.talnodor.stendenroosterviewer.util;

import java.util.ArrayList;
import java.util.Arrays;

public class BlocklistManager {

	public static boolean contains (String activityName) {
		for (String blocked : toList (SettingsManager.getBlocklist ()))
			if (blocked.equals(activityName))
				return true;

		return false;
	}

	public static void addItem (String activityName) {
		ArrayList<String> blocklist = toList (SettingsManager.getBlocklist ());

		// contains rereads the stored string, so a name already present is not added twice.
		if (!contains (activityName))
			blocklist.add (activityName);

		SettingsManager.setBlocklist (toString (blocklist));
	}

	public static void removeItem(String activityName) {
		ArrayList<String> blocklist = toList (SettingsManager.getBlocklist());

		// Prevents comodification errors.
		ArrayList<String> toBeRemoved = new ArrayList<String>();
		
		for(String blocked : blocklist)
			if(blocked.equals(activityName))
				toBeRemoved.add (blocked);
		
		blocklist.removeAll (toBeRemoved);

		SettingsManager.setBlocklist (toString (blocklist));
	}

	public static ArrayList<String> getItems () {
		return toList (SettingsManager.getBlocklist ());
	}

	private static ArrayList<String> toList (String blocklist) {
		// An empty stored string maps to an empty list, because splitting "" would give one empty
		// name; the pipe is escaped since split takes a regex.
		return (blocklist.equals ("")) ? new ArrayList<String> () : new ArrayList<String> (Arrays.asList (blocklist.split ("\\|")));
	}

	private static String toString (ArrayList<String> blocklist) {
		if (blocklist.isEmpty ())
			return "";

		String result = "";

		for (String blocked : blocklist)
			result += blocked + "|";

		// Drops the trailing separator: ["A", "B"] builds "A|B|", then becomes "A|B".
		result = result.substring (0, result.length () - 1);

		return result;
	}
}
