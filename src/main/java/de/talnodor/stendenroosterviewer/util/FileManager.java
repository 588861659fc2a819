/*
 * Locates the cached schedule file, schedule.obj in the app's private cache_storage directory, and
 * deletes it; getDir creates that directory if it is absent.
 */
package de.talnodor.stendenroosterviewer.util;

import android.content.Context;

import de.talnodor.stendenroosterviewer.util.helper.ContextHelper;

import java.io.File;

public class FileManager {
	private static final String STORAGE_FOLDER = "cache_storage";
	private static final String SCHEDULE_FILENAME = "schedule.obj";
	
	public static File getScheduleFile () {
		File storageFolder = ContextHelper.getContext().getDir (STORAGE_FOLDER, Context.MODE_PRIVATE);
		return new File (storageFolder, SCHEDULE_FILENAME);
	}
	
	public static void deleteScheduleFile () {
		File storageFolder = ContextHelper.getContext ().getDir (STORAGE_FOLDER, Context.MODE_PRIVATE);
		File file = new File (storageFolder, SCHEDULE_FILENAME);
		// File.delete returns false rather than throwing when no file exists.
		file.delete ();
	}
}
