package de.talnodor.stendenroosterviewer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import de.talnodor.stendenroosterviewer.event.EventHandler;
import de.talnodor.stendenroosterviewer.mode.ModeManager;
import de.talnodor.stendenroosterviewer.schedule.ScheduleAdapter;
import de.talnodor.stendenroosterviewer.schedule.WeekDefinitionGenerator;
import de.talnodor.stendenroosterviewer.schedule.xedule.XeduleLogin;
import de.talnodor.stendenroosterviewer.util.SettingsManager;
import de.talnodor.stendenroosterviewer.util.helper.CalendarHelper;
import de.talnodor.stendenroosterviewer.util.helper.ContextHelper;
import de.talnodor.stubs.ScheduleSiteServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app from its start against the stand-in server, with the app's static state reset and
 * AsyncTask work run at once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected ScheduleSiteServer server;
    protected Path data;

    @Before
    public void startStandIns() throws Exception {
        for (Object[] field : new Object[][] { { ScheduleAdapter.class, "scheduleController", null },
                { ScheduleAdapter.class, "lastRequestedWeek", null }, { ModeManager.class, "currentMode", null },
                { SettingsManager.class, "settings", null }, { ContextHelper.class, "appContext", null },
                { CalendarHelper.class, "cachedCalendar", null }, { WeekDefinitionGenerator.class, "weekDefinitions", null },
                { XeduleLogin.class, "currentCookieMap", null }, { XeduleLogin.class, "currentCookieMapDownloadTime", 0L } }) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, field[2]);
        }
        EventHandler.switchedPage = 0;
        data = folder.newFolder().toPath();
        Files.copy(ScheduleSiteServer.DEFAULT_DATA_FOLDER.resolve("schedule.txt"), data.resolve("schedule.txt"));
        server = new ScheduleSiteServer(data);
        int port = server.start(0);
        System.setProperty("xedule.url", "http://127.0.0.1:" + port + "/");
        System.setProperty("remote.message.url", "http://127.0.0.1:" + port + "/remote_msg.php");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopStandIns() {
        server.stop();
    }

    /** Runs the main looper, moving its clock on, until the app waits. */
    protected static void settle() {
        for (int i = 0; i < 4; i++)
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    protected static LoaderActivity start() {
        LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        settle();
        return loader;
    }

    /** Fills in the login dialog that shows and presses Login. */
    protected static AlertDialog login(String email, String password, boolean save) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.login_email)).setText(email);
        ((EditText) dialog.findViewById(R.id.login_password)).setText(password);
        ((CheckBox) dialog.findViewById(R.id.login_save)).setChecked(save);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return dialog;
    }

    /** Opens the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return next;
    }

    /** First start: signs in through the dialog and opens the main screen. */
    protected static MainActivity signIn() throws Exception {
        LoaderActivity loader = start();
        login("student@example.org", "secret", false);
        return follow(loader);
    }
}
