/*
 * Starts and checks the web login to the schedule site by loading one fixed start page in an
 * off-screen WebView, whose client decides from the URLs it lands on whether a session exists.
 * checkLogin reuses a cookie map saved within the last 15 minutes and otherwise runs a
 * CheckLoginWebViewClient. showLoginDialogOrAutoLogin either logs in with the saved email and
 * password or asks for them in a dialog; both paths go through startLoginToXedule and a
 * TryLoginWebViewClient. The cookie map and its download time are static state shared with
 * LoginWebViewClient, which fills them through saveCookieMap whenever it reads the site's cookies.
 * WebViews and dialogs are created here, which Android requires on the UI thread.
 */
package de.talnodor.stendenroosterviewer.schedule.xedule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import de.talnodor.stendenroosterviewer.R;
import de.talnodor.stendenroosterviewer.schedule.xedule.callback.InternalXeduleLoginCallback;
import de.talnodor.stendenroosterviewer.schedule.xedule.callback.XeduleIsLoggedInCallback;
import de.talnodor.stendenroosterviewer.schedule.xedule.callback.XeduleLoginCallback;
import de.talnodor.stendenroosterviewer.schedule.xedule.util.CheckLoginWebViewClient;
import de.talnodor.stendenroosterviewer.schedule.xedule.util.TryLoginWebViewClient;
import de.talnodor.stendenroosterviewer.util.Boast;
import de.talnodor.stendenroosterviewer.util.SettingsManager;
import de.talnodor.stendenroosterviewer.util.helper.ContextHelper;
import de.talnodor.stendenroosterviewer.util.helper.TimeHelper;

import java.util.Map;

/**
 * This class should be used to start the Xedule login process.
 */
public class XeduleLogin {

    /**
     * URL prefixes the WebView clients match with startsWith to tell apart the schedule site, the
     * login page and the intermediate page matching surfcontextPagePrefix.
     */
    public static final String xedulePagePrefix = "https://roosters.xedule.nl/";
    public static final String stendenLoginPagePrefix = "https://adfs.stenden.com/adfs/ls/";
    public static final String surfcontextPagePrefix = "https://engine.surfconext.nl/";
    /**
     * Window during which checkLogin trusts the last saved cookie map without loading any page.
     */
    private static final int COOKIE_SAVE_TIME_IN_MINUTES = 15;
    /**
     * Page every login attempt and check starts from; the clients judge the outcome by where its
     * redirects finish.
     */
    private static final String xeduleLoginInitPage =
            xedulePagePrefix + "OrganisatorischeEenheid/Attendees/53?Code=Stenden%20Emmen&OrgId=7";
    /**
     * Shared cache filled by saveCookieMap. A download time of 0 makes the elapsed time huge, so
     * nothing is reused before the first save.
     */
    private static Map<String, String> currentCookieMap = null;
    private static long currentCookieMapDownloadTime = 0;

    /**
     * Checks whether the user is logged in on the Xedule-website. This is needed to access the
     * webversion of Xedule. On successful login, a session-cookie will be downloaded containing
     * tokens identifying the session to Xedule. These will later be used to download the schedule
     * on your behalf.
     *
     * @param callback callback called on different login states.
     */
    public static void checkLogin(final XeduleIsLoggedInCallback callback) {
        Log.d("XeduleLogin", "Checking login.");

        // A recently downloaded cookie map is reused.
        if (TimeHelper.convertMillisToMinutes(System.currentTimeMillis() - currentCookieMapDownloadTime) <= COOKIE_SAVE_TIME_IN_MINUTES) {
            callback.isLoggedIn(currentCookieMap);
            return;
        }

        // Each check uses its own WebView and client, so the client's flags start fresh every
        // time.
        WebView loginWebView = new WebView(ContextHelper.getContext());
        loginWebView.getSettings().setJavaScriptEnabled(true);
        // A cancelled or failed login both mean there is no session; only an error while loading
        // maps to cantReachLogin.
        loginWebView.setWebViewClient(new CheckLoginWebViewClient(new InternalXeduleLoginCallback() {
            @Override
            public void onFailedLogin() {
                callback.isNotLoggedIn();
            }

            @Override
            public void onUnknownError() {
                callback.cantReachLogin();
            }

            @Override
            public void onCancelledLogin() {
                callback.isNotLoggedIn();
            }

            @Override
            public void onSuccessfulLogin(Map<String, String> cookieMap) {
                // The map comes from getXeduleSessionCookie, which also refreshes the cache when
                // any cookie was found.
                callback.isLoggedIn(cookieMap);
            }
        }));

        loginWebView.loadUrl(xeduleLoginInitPage);
    }

    /**
     * This function will prompt the user to fill in the login-credentials or, if enabled in the
     * settings, use the saved login-credentials.
     *
     * @param callback callback called on different states.
     */
    public static void showLoginDialogOrAutoLogin(final XeduleLoginCallback callback) {
        final Context context = ContextHelper.getContext();

        // A non-empty saved password means auto-login with the saved email, and no dialog is shown
        // in this branch.
        if (!SettingsManager.getLoginPassword().equals("")) {
            startLoginToXedule(SettingsManager.getLoginEmail(), SettingsManager.getLoginPassword(), new InternalXeduleLoginCallback() {
                @Override
                public void onFailedLogin() {
                    // Clearing the password first makes the recursive call take the dialog branch,
                    // so a bad saved login is retried automatically at most once.
                    SettingsManager.setLoginPassword("");
                    Boast.showText(context, R.string.login_message_failedlogin);
                    showLoginDialogOrAutoLogin(callback);
                }

                @Override
                public void onUnknownError() {
                    SettingsManager.setLoginPassword("");
                    Boast.showText(context, R.string.login_message_unknownerror);
                    showLoginDialogOrAutoLogin(callback);
                }

                @Override
                public void onCancelledLogin() {
                    Boast.showText(context, R.string.login_message_nologin);
                    callback.onCancelledLogin();
                }

                @Override
                public void onSuccessfulLogin(Map<String, String> cookieMap) {
                    Boast.showText(context, R.string.login_message_successfullogin);
                    callback.onSuccessfulLogin(cookieMap);
                }
            });
        } else {
            // In the dialog branch the user types the credentials, and only the success path
            // stores them.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The buttons get null listeners here and real ones after show(). A click then no
            // longer closes the dialog by itself, so it can stay open after a failed attempt.
            builder.setView(inflater.inflate(R.layout.dialog_login, null))
                    .setTitle(R.string.login_title)
                    .setNegativeButton(R.string.login_button_cancel, null)
                    .setPositiveButton(R.string.login_button_login, null);

            final AlertDialog dialog = builder.create();

            // show() comes first because AlertDialog only creates its buttons when shown;
            // getButton would return null before that.
            dialog.show();

            final CheckBox checkboxSaveLogin = (CheckBox) dialog.findViewById(R.id.login_save);
            // Ticking the box shows the warning each time; unticking does nothing.
            checkboxSaveLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        showSaveWarningDialog();
                }
            });

            // An outside touch cannot close the dialog without reaching the callback.
            dialog.setCanceledOnTouchOutside(false);

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabling the button blocks a second attempt while one runs. The failure and
                    // error paths re-enable it, and the other two paths dismiss the dialog.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    final String email = ((EditText) dialog.findViewById(R.id.login_email)).getText().toString();
                    final String password = ((EditText) dialog.findViewById(R.id.login_password)).getText().toString();

                    Boast.showText(context, R.string.login_message_start);

                    startLoginToXedule(email, password, new InternalXeduleLoginCallback() {
                        @Override
                        public void onFailedLogin() {
                            Boast.showText(context, R.string.login_message_failedlogin);
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                        }

                        @Override
                        public void onCancelledLogin() {
                            Boast.showText(context, R.string.login_message_nologin);
                            callback.onCancelledLogin();
                            dialog.dismiss();
                        }

                        @Override
                        public void onSuccessfulLogin(Map<String, String> cookieMap) {
                            Boast.showText(context, R.string.login_message_successfullogin);
                            // The email is kept after every successful login. The password is kept
                            // only if the save box is still checked at that moment.
                            SettingsManager.setLoginEmail(email);
                            if (checkboxSaveLogin.isChecked()) {
                                SettingsManager.setLoginPassword(password);
                            }

                            callback.onSuccessfulLogin(cookieMap);
                            dialog.dismiss();
                        }

                        @Override
                        public void onUnknownError() {
                            Boast.showText(context, R.string.login_message_unknownerror);
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                        }
                    });
                }
            });

            // Cancel reports onCancelledLogin before dismissing, matching the cancelled path of a
            // login attempt.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Boast.showText(context, R.string.login_message_nologin);
                    callback.onCancelledLogin();
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Each attempt gets a new WebView whose TryLoginWebViewClient later hands over to a
     * CheckLoginWebViewClient. JavaScript must be on for the injected form script to run.
     */
    private static void startLoginToXedule(final String email, final String password, final InternalXeduleLoginCallback callback) {
        WebView loginWebView = new WebView(ContextHelper.getContext());
        loginWebView.getSettings().setJavaScriptEnabled(true);
        loginWebView.setWebViewClient(new TryLoginWebViewClient(email, password, callback));

        loginWebView.loadUrl(xeduleLoginInitPage);
    }

    /**
     * Method for saving the cookie map.
     *
     * @param cookieMap cookie map
     */
    public static void saveCookieMap(Map<String, String> cookieMap) {
        // Stores the map reference and stamps the current time, which starts the 15-minute reuse
        // window that checkLogin tests.
        currentCookieMap = cookieMap;
        currentCookieMapDownloadTime = System.currentTimeMillis();
    }

    /**
     * An informational dialog only: its single button just closes it, and the checkbox stays
     * checked.
     */
    private static void showSaveWarningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ContextHelper.getContext());
        builder.setMessage(R.string.login_save_login_message).setTitle(R.string.login_save_login_title);

        builder.setNeutralButton(R.string.login_save_login_ok_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // User doesn't need to do anything.
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();
    }
}
