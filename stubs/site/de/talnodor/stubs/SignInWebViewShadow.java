// Stand-in for the browser and the university's sign-in page: a Robolectric shadow of WebView
// (registered in src/test/resources/robolectric.properties). Like a real page load, it calls the
// WebViewClient back later through the main looper. A page of the schedule site finishes at the
// address asked for once CookieManager holds the session cookie that ScheduleSiteServer asks
// for, else at the sign-in page; a script that fills in a non-empty email and password there
// signs in (sets that cookie) and goes on to the address first asked for.
package de.talnodor.stubs;

import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import de.talnodor.stendenroosterviewer.schedule.xedule.XeduleLogin;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class SignInWebViewShadow extends ShadowWebView {
    private static final String SIGN_IN_PAGE = XeduleLogin.stendenLoginPagePrefix + "?wa=wsignin1.0";
    private static final Pattern QUOTED = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");

    @RealObject
    private WebView realView;
    private String askedUrl;
    private boolean onSignInPage;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (!url.startsWith("javascript:")) {
            askedUrl = url;
            finishAt(isSignedIn() ? url : SIGN_IN_PAGE);
        } else if (onSignInPage) {
            // The form script sets the email field, then the password field.
            Matcher quoted = QUOTED.matcher(url);
            String email = quoted.find() ? quoted.group(1) : "";
            String password = quoted.find() ? quoted.group(1) : "";
            if (!email.isEmpty() && !password.isEmpty()) {
                CookieManager.getInstance().setCookie(XeduleLogin.xedulePagePrefix, ScheduleSiteServer.SESSION_COOKIE + "=" + UUID.randomUUID());
                finishAt(askedUrl);
            } else {
                finishAt(SIGN_IN_PAGE);
            }
        }
    }

    private static boolean isSignedIn() {
        String cookies = CookieManager.getInstance().getCookie(XeduleLogin.xedulePagePrefix);
        return cookies != null && cookies.contains(ScheduleSiteServer.SESSION_COOKIE + "=");
    }

    private void finishAt(final String url) {
        onSignInPage = url.equals(SIGN_IN_PAGE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getWebViewClient().onPageStarted(realView, url, null);
                getWebViewClient().onPageFinished(realView, url);
            }
        });
    }
}
