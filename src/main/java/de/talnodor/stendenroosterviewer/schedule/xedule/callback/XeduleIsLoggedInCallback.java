/*
 * Declares the three results of a login check: unreachable, logged in with cookies, or not logged
 * in.
 */
package de.talnodor.stendenroosterviewer.schedule.xedule.callback;

import java.util.Map;

public interface XeduleIsLoggedInCallback {
    void cantReachLogin();

    void isLoggedIn(Map<String, String> cookieMap);

    void isNotLoggedIn();
}
