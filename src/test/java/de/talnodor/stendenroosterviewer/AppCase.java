/*
 * Base for the Robolectric app tests. Before each test it clears the app's static fields, gives a
 * local ScheduleSiteServer its own copy of the schedule data, points the app's URLs at that server
 * and makes AsyncTask work run on the calling thread. Helpers then drive the app as a user would:
 * start launches the loader, login fills in the dialog, follow opens the screen a given screen
 * started, and settle runs the main looper between steps. Reading helpers turn screens into plain
 * lists, such as shownWeek's activity names per day, to compare against week() and the expected
 * weeks.
 */
package de.talnodor.stendenroosterviewer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.EditText;

import de.talnodor.stendenroosterviewer.adapter.MainPagerAdapter;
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
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app from its start against the stand-in server, with the app's static state reset and
 * AsyncTask work run at once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    /**
     * A new temporary folder for each test, removed afterwards, holds the server's data.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected ScheduleSiteServer server;
    protected Path data;

    @Before
    public void startStandIns() throws Exception {
        // Runs first so that no static state from an earlier test in the same JVM reaches the
        // server setup or the app.
        restart();
        data = folder.newFolder().toPath();
        // Only schedule.txt is copied, so each test can write further files such as remote_msg.txt
        // into its own folder without touching the shared default data.
        Files.copy(ScheduleSiteServer.DEFAULT_DATA_FOLDER.resolve("schedule.txt"), data.resolve("schedule.txt"));
        server = new ScheduleSiteServer(data);
        // Port 0 lets the system choose a free port, which start returns.
        int port = server.start(0);
        // These properties hold the URLs the app downloads from, and both point at the local
        // server.
        System.setProperty("xedule.url", "http://127.0.0.1:" + port + "/");
        System.setProperty("remote.message.url", "http://127.0.0.1:" + port + "/remote_msg.php");
        // With Runnable::run as its executor, an AsyncTask's background work runs at once on the
        // calling thread instead of in a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopStandIns() {
        server.stop();
    }

    /** Clears the app's static state, as a new process starts with. */
    protected static void restart() throws Exception {
        // Each row names a class, one of its private static fields and the value that field gets;
        // the cookie time is 0L because setting a primitive long field to null throws
        // IllegalArgumentException.
        for (Object[] field : new Object[][] { { ScheduleAdapter.class, "scheduleController", null },
                { ScheduleAdapter.class, "lastRequestedWeek", null }, { ModeManager.class, "currentMode", null },
                { SettingsManager.class, "settings", null }, { ContextHelper.class, "appContext", null },
                { CalendarHelper.class, "cachedCalendar", null }, { WeekDefinitionGenerator.class, "weekDefinitions", null },
                { XeduleLogin.class, "currentCookieMap", null }, { XeduleLogin.class, "currentCookieMapDownloadTime", 0L } }) {
            // getDeclaredField finds private fields, setAccessible must come before writing them,
            // and the null receiver in set means a static field.
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, field[2]);
        }
        // switchedPage is public, so it is reset without reflection.
        EventHandler.switchedPage = 0;
        // Clearing Robolectric's record of shown dialogs keeps loginDialog from finding a dialog
        // left by an earlier test.
        ShadowAlertDialog.reset();
        ShadowDialog.reset();
    }

    /** Sets string settings before the app reads them. */
    protected static void preset(String... keysAndValues) {
        // Writes to the app's default preferences, and commit writes synchronously, so an app
        // started right after sees the values.
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Arguments come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // for the last key.
        for (int i = 0; i < keysAndValues.length; i += 2)
            editor.putString(keysAndValues[i], keysAndValues[i + 1]);
        editor.commit();
    }

    /** The pages of the week view on the screen: previous week, the days, next week. */
    @SuppressWarnings("unchecked")
    protected static List<View> pages(Activity screen) throws Exception {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
        // Reflection returns the adapter's own private list itself, not a copy, so it holds every
        // page in order.
        Field views = MainPagerAdapter.class.getDeclaredField("views");
        views.setAccessible(true);
        return (List<View>) views.get(pager.getAdapter());
    }

    /** The activity names on each day page, Monday to Friday. */
    protected static List<List<String>> shownWeek(Activity screen) throws Exception {
        List<View> pages = pages(screen);
        List<List<String>> week = new ArrayList<>();
        // The first and last pages are the previous and next week, so seven pages give five day
        // pages, Monday to Friday.
        for (View page : pages.subList(1, pages.size() - 1)) {
            List<String> names = new ArrayList<>();
            // Only TextViews with the activity-name id count, taken in the page's depth-first
            // order.
            for (View name : views(page, TextView.class))
                if (name.getId() == R.id.text_activityname)
                    names.add(((TextView) name).getText().toString());
            week.add(names);
        }
        return week;
    }

    /**
     * Each string is one day with its names split at commas, and an empty string is a day with no
     * activities, e.g. week("A,B", "") gives [[A, B], []]; names are not trimmed, so no space may
     * follow a comma.
     */
    protected static List<List<String>> week(String... days) {
        List<List<String>> week = new ArrayList<>();
        for (String day : days)
            week.add(day.isEmpty() ? new ArrayList<String>() : Arrays.asList(day.split(",")));
        return week;
    }

    /** The first student group's week in the stand-in's data file. */
    protected static final List<List<String>> BUS2B = week("Marketing,Databases", "Accounting", "Project", "Law",
            "Presenting,Statistics");
    /**
     * Inf1D's week in the same form; DebugTest expects it once the debug screen has set that
     * group.
     */
    protected static final List<List<String>> INF1D = week("Programming,Databases", "Web Design", "Project,Mathematics",
            "Networks", "Presenting");

    /** The week the app opens on: this ISO week, the next Monday's on Saturday and Sunday. */
    protected static int currentWeek() {
        LocalDate today = LocalDate.now();
        // Saturday (6) and Sunday (7) move on two days to the next Monday or Tuesday, so the ISO
        // week number becomes the next one; e.g. Sunday of week 10 plus two days is Tuesday of
        // week 11.
        return today.plusDays(today.getDayOfWeek().getValue() >= 6 ? 2 : 0).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }

    protected static String toast() {
        // The text of the latest toast, or null when none has been shown since the shadow was
        // reset.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** Runs the main looper, moving its clock on, until the app waits. */
    protected static void settle() {
        // Four steps of 1100 ms move the looper clock on 4.4 seconds in all and run each task that
        // falls due; work delayed longer than that stays queued.
        for (int i = 0; i < 4; i++)
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    protected static LoaderActivity start() {
        // setup takes the activity through create, start and resume before the looper is run.
        LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        settle();
        return loader;
    }

    /** The login dialog shown last, or null. */
    protected static AlertDialog loginDialog() {
        // Dialogs are recognised by their e-mail field, and the loop keeps the latest match.
        AlertDialog login = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.findViewById(R.id.login_email) != null)
                login = (AlertDialog) dialog;
        return login;
    }

    /** Fills in the login dialog that shows and presses Login. */
    protected static AlertDialog login(String email, String password, boolean save) {
        // A login dialog must be showing; with none, loginDialog gives null and the next line
        // throws NullPointerException.
        AlertDialog dialog = loginDialog();
        ((EditText) dialog.findViewById(R.id.login_email)).setText(email);
        ((EditText) dialog.findViewById(R.id.login_password)).setText(password);
        ((CheckBox) dialog.findViewById(R.id.login_save)).setChecked(save);
        // Pressing the positive button starts the login, and settle lets its request and its
        // response run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return dialog;
    }

    /** Opens the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) throws Exception {
        // Takes the next start this screen recorded in its shadow; Robolectric only records
        // starts, so the intent is then built into a real activity that receives its extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return next;
    }

    /** Chooses a menu item and opens the screen it starts. */
    protected static <T extends Activity> T menu(Activity screen, int itemId) throws Exception {
        shadowOf(screen).clickMenuItem(itemId);
        return follow(screen);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    protected static void returnTo(Activity parent, Activity child) {
        // The child's own intent identifies the request, and only its result code is handed back,
        // with no result data.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), null);
        settle();
    }

    /** Taps the view that shows the given text. */
    protected static void tap(Activity screen, int textId) {
        // Every TextView whose text matches, ignoring case, is clicked, not only the first;
        // Buttons are TextViews, so they match too.
        for (TextView view : views(screen.getWindow().getDecorView(), TextView.class))
            if (view.getText().toString().equalsIgnoreCase(text(textId)))
                view.performClick();
        settle();
    }

    /** The action bar's group list. */
    protected static Spinner groupList(Activity screen) {
        // The first Spinner in tree order that is not the week spinner, or null when there is
        // none.
        for (Spinner spinner : views(screen.getWindow().getDecorView(), Spinner.class))
            if (spinner.getId() != R.id.spinnerWeek)
                return spinner;
        return null;
    }

    /**
     * Each entry is its item's toString, so a group appears by its name.
     */
    protected static List<String> items(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            names.add(list.getItemAtPosition(i).toString());
        return names;
    }

    /**
     * Searches depth-first with the root before its children, so the results follow the layout
     * order.
     */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    /** First start: signs in through the dialog and opens the main screen. */
    protected static MainActivity signIn() throws Exception {
        // Logs in with saving unchecked, then follows the loader to the screen it starts; the
        // inferred type casts that screen to MainActivity.
        LoaderActivity loader = start();
        login("student@example.org", "secret", false);
        return follow(loader);
    }
}
