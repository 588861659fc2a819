/*
 * Starts the app once on a fixed 480 x 800 mdpi screen and saves a PNG of what shows. The top
 * activity's window is drawn onto a bitmap, and a showing dialog's window is drawn over it,
 * centred. The top activity's class name, and whether a dialog showed, are printed.
 */
package de.talnodor.stendenroosterviewer;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: `mvn -B test -Dtest=StartApp` runs the app from LoaderActivity against the stand-in
 * server, then writes what the screen shows to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartApp extends AppCase {
    @Test
    public void run() throws Exception {
        Activity top = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be null or already dismissed, so it is drawn only if it exists and
        // is still showing.
        boolean dialogShows = dialog != null && dialog.isShowing();
        // The size matches the w480dp-h800dp-mdpi qualifier, where one dp is one pixel.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        top.getWindow().getDecorView().draw(canvas);
        if (dialogShows) {
            View window = dialog.getWindow().getDecorView();
            // Centres the dialog: a 400 x 300 window is drawn from (40, 250).
            canvas.translate((480 - window.getWidth()) / 2f, (800 - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("On top: " + top.getClass().getSimpleName()
                + (dialogShows ? " with a dialog" : ""));
    }
}
