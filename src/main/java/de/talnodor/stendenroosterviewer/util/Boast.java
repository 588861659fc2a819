package de.talnodor.stendenroosterviewer.util;

import android.content.Context;
import android.widget.Toast;

/**
 * A Toast that keeps one message on screen at a time: showing one cancels the one still showing.
 */
public class Boast {

    private static Boast currentBoast;

    private Toast toast;

    private Boast(Toast toast) {
        this.toast = toast;
    }

    public static Boast makeText(Context context, int resId) {
        return new Boast(Toast.makeText(context, resId, Toast.LENGTH_SHORT));
    }

    public static void showText(Context context, int resId) {
        makeText(context, resId).show();
    }

    public static void showText(Context context, String text, int duration) {
        new Boast(Toast.makeText(context, text, duration)).show();
    }

    public void show() {
        if (currentBoast != null)
            currentBoast.toast.cancel();
        currentBoast = this;
        toast.show();
    }
}
