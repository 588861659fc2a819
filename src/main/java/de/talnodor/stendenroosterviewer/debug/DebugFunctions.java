/*
 * Logs the wall-clock milliseconds with a caller-supplied label for rough timing.
 */
package de.talnodor.stendenroosterviewer.debug;

import android.util.Log;

public class DebugFunctions {
	
	public static void logCurrentTime(String whereAbout) { 
		Log.i("TimeMeasure", whereAbout + " - " + Long.toString(System.currentTimeMillis()));
	}

}
