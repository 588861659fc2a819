package de.talnodor.stendenroosterviewer.schedule.xedule.util;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.talnodor.stendenroosterviewer.schedule.xedule.XeduleLogin;

import java.util.HashMap;

/**
 * Base class including some basic functionality.
 */
public class LoginWebViewClient extends WebViewClient {

    protected boolean isErrorOccurred = false;

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.d("XeduleLoginCheckLogin", "Error loading page. Code: " + errorCode
                + " Url: " + failingUrl);
        isErrorOccurred = true;
    }

    /**
     * Returns the Xedule-session cookie. This will be used to download the schedule on your behalf.
     *
     * @return map of cookies
     */
    protected HashMap<String, String> getXeduleSessionCookie() {
        // Cookie download.
        CookieManager cookieManager = CookieManager.getInstance();
        String cookiesRawString = cookieManager.getCookie(XeduleLogin.xedulePagePrefix);

        Log.d("XeduleLogin", "Xedule cookies found: " + (cookiesRawString != null));

        HashMap<String, String> cookieMap;

        if (cookiesRawString == null) {
            cookieMap = new HashMap<>();
        } else {
            // Split the raw-string into single cookies.
            String[] splitCookies = cookiesRawString.split(";");

            // Create a map with keys and values.
            cookieMap = new HashMap<>(splitCookies.length);
            for (String cookie : splitCookies) {
                String[] splitCleanedCookieString = cookie.trim().split("=", 2);
                cookieMap.put(splitCleanedCookieString[0],
                        splitCleanedCookieString.length > 1 ? splitCleanedCookieString[1] : "");
            }

            XeduleLogin.saveCookieMap(cookieMap);
        }

        return cookieMap;
    }
}
