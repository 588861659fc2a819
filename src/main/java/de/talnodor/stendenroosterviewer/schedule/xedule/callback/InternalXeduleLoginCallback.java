package de.talnodor.stendenroosterviewer.schedule.xedule.callback;

/**
 * Callback used internally by the login-process.
 */
public interface InternalXeduleLoginCallback extends XeduleLoginCallback {
    void onFailedLogin();

    void onUnknownError();
}
