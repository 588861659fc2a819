/*
 * Judges whether a WebView session is logged in by classifying each finished page by URL prefix. A
 * schedule-site page reports success with its cookies. A surfcontextPagePrefix page is passed over
 * while redirects continue. The login page starts a one-second wait that onPageStarted cancels,
 * and any other page or a load error reports onUnknownError.
 */
package de.talnodor.stendenroosterviewer.schedule.xedule.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import de.talnodor.stendenroosterviewer.schedule.xedule.XeduleLogin;
import de.talnodor.stendenroosterviewer.schedule.xedule.callback.InternalXeduleLoginCallback;

/**
 * Subclass of the internal WebViewClient. This will run through a few checks to verify that the
 * user is logged in on Xedule.
 */
public class CheckLoginWebViewClient extends LoginWebViewClient {

    private InternalXeduleLoginCallback callback;
    /**
     * Set while waiting on the login page. Any new page load clears it, so the delayed check fires
     * onFailedLogin only when the WebView stayed put.
     */
    private boolean waitForFailedLoginFlag = false;

    public CheckLoginWebViewClient(InternalXeduleLoginCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.d("XeduleLoginCheckLogin", "Loading page: " + url);

        if (waitForFailedLoginFlag)
            waitForFailedLoginFlag = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d("XeduleLoginCheckLogin", "Checking login. Page loaded: " + url);

        // The error flag comes from LoginWebViewClient's onReceivedError and is reset so that a
        // later page is judged on its own.
        if (isErrorOccurred) {
            isErrorOccurred = false;
            Log.d("XeduleLoginCheckLogin", "Aborting login check. Page: " + url);
            callback.onUnknownError();
        } else {
            if (url.startsWith(XeduleLogin.xedulePagePrefix)) {
                callback.onSuccessfulLogin(getXeduleSessionCookie());
            } else if (!url.startsWith(XeduleLogin.surfcontextPagePrefix)) {
                if (url.startsWith(XeduleLogin.stendenLoginPagePrefix)) {
                    // Staying on the login page without a new page load means the login failed.
                    waitForFailedLoginFlag = true;
                    // For example, if the page navigates within 1000 ms, onPageStarted clears the
                    // flag and the failure is never reported.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (waitForFailedLoginFlag)
                                callback.onFailedLogin();
                        }
                    }, 1000);
                } else {
                    callback.onUnknownError();
                }
            }
        }
    }
}
