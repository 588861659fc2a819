/*
 * Converts milliseconds to whole days, hours or minutes by integer division, dropping any
 * remainder; for example, 90,000,000 ms gives 1 day, 25 hours or 1500 minutes.
 */
package de.talnodor.stendenroosterviewer.util.helper;

public class TimeHelper {
    public static int convertMillisToDays(long millis){
        return (int)(millis / 1000 / 60 / 60 / 24);
    }

    public static int convertMillisToHours(long millis){
        return (int)(millis / 1000 / 60 / 60);
    }

    public static int convertMillisToMinutes(long millis){
        return (int)(millis / 1000 / 60);
    }
}
