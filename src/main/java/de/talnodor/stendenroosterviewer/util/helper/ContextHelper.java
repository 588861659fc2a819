/*
 * Keeps one Context in a static field; getContext returns null until setContext stores one.
 */
package de.talnodor.stendenroosterviewer.util.helper;

import android.content.Context;

public class ContextHelper {

    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    public static void setContext(Context appContext) {
        ContextHelper.appContext = appContext;
    }
}
