/*
 * Declares the two final outcomes of a login: cancelled, or successful with the session cookie
 * map.
 */
package de.talnodor.stendenroosterviewer.schedule.xedule.callback;

import java.util.Map;

public interface XeduleLoginCallback {
    void onCancelledLogin();

    void onSuccessfulLogin(Map<String, String> cookieMap);
}
