/*
 * Performs one login attempt with the given credentials in a WebView. When the start page ends on
 * the login page, it replaces itself with a CheckLoginWebViewClient and loads a javascript: URL
 * that fills the username and password fields and triggers the form's postback; the checker then
 * judges the pages that follow. If the start page already ends on the schedule site, the existing
 * session's cookies are reported as success. Any other page or a load error reports
 * onUnknownError.
 */
package de.talnodor.stendenroosterviewer.schedule.xedule.util;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;

import de.talnodor.stendenroosterviewer.schedule.xedule.XeduleLogin;
import de.talnodor.stendenroosterviewer.schedule.xedule.callback.InternalXeduleLoginCallback;

import org.json.JSONObject;

/**
 * Class handling the login flow.
 */
public class TryLoginWebViewClient extends LoginWebViewClient {

    /**
     * Element ids of the login form's inputs and the postback call that submits the form, used by
     * the injected script.
     */
    private static final String loginUsernameId = "ctl00_ContentPlaceHolder1_txtUserName";
    private static final String loginPasswordId = "ctl00_ContentPlaceHolder1_txtPassword";
    private static final String loginSubmitScript = "__doPostBack('ctl00$ContentPlaceHolder1$LoginButton','');";
    private String email;
    private String password;
    private InternalXeduleLoginCallback callback;

    public TryLoginWebViewClient(String email, String password, InternalXeduleLoginCallback callback) {
        super();
        this.email = email;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.d("XeduleLoginTryLogin", "Loading page: " + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d("XeduleLoginTryLogin", "Page loaded: " + url);

        if (isErrorOccurred) {
            isErrorOccurred = false;
            Log.d("XeduleLoginTryLogin", "Aborting login. Page: " + url);
            callback.onUnknownError();
        } else {
            // The client is swapped before the script loads, so the pages that submitting causes
            // are judged by the checker instead of injecting the credentials again.
            if (url.startsWith(XeduleLogin.stendenLoginPagePrefix)) {
                Log.d("XeduleLoginTryLogin", "Landed on stenden login page");
                // Create internal handler.
                view.setWebViewClient(new CheckLoginWebViewClient(callback));

                // Using javascript to log in.
                String scriptToInject = "javascript:(function() {" +
                        generateJavascriptInjection(email, password) +
                        "})()";

                // The credentials were wrapped by JSONObject.quote, which adds surrounding quotes
                // and escapes quotes and backslashes, so a password containing an apostrophe still
                // forms a valid JavaScript string.
                view.loadUrl(scriptToInject);
            } else if (url.startsWith(XeduleLogin.xedulePagePrefix)) {
                Log.d("XeduleLoginTryLogin", "Landed on xedule page");
                callback.onSuccessfulLogin(getXeduleSessionCookie());
            } else {
                Log.d("XeduleLoginTryLogin", "Landed on unknown page");
                callback.onUnknownError();
            }
        }
    }

    /**
     * Generates the javascript needed to fill in and submit the login-form.
     *
     * @param email    login email
     * @param password login password
     * @return javascript string used for logging in
     */
    private static String generateJavascriptInjection(String email, String password) {
        // Sets the input-elements and submits the login-button.
        return "document.getElementById('" + loginUsernameId + "').value = " + JSONObject.quote(email) + ";"
                + "document.getElementById('" + loginPasswordId + "').value = " + JSONObject.quote(password) + ";"
                + loginSubmitScript;
    }
}
