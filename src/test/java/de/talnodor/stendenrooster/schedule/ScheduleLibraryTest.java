/*
 * Exercises the schedule library without the app: DataParser turns an attendee page into typed
 * groups, WeekParser turns an iCalendar feed into a five-day Week, and Activity parses types,
 * orders by start and does period arithmetic. The last test runs ScheduleController against a
 * local ScheduleSiteServer, reached through the xedule.url system property, to download, save,
 * load and prune weeks. The parser tests build their input inline, while the controller test reads
 * the server's default data folder.
 */
package de.talnodor.stendenrooster.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.talnodor.stendenrooster.schedule.object.Day;
import de.talnodor.stendenrooster.schedule.object.Group;
import de.talnodor.stendenrooster.schedule.object.Week;
import de.talnodor.stendenrooster.schedule.object.activity.Activity;
import de.talnodor.stendenrooster.schedule.object.activity.ActivityPeriod;
import de.talnodor.stendenrooster.schedule.object.activity.ActivityTime;
import de.talnodor.stendenrooster.schedule.parser.data.DataParser;
import de.talnodor.stendenrooster.schedule.parser.week.WeekParser;
import de.talnodor.stubs.ScheduleSiteServer;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.Map;

import net.fortuna.ical4j.data.CalendarBuilder;

import org.jsoup.Jsoup;
import org.junit.Test;

/** The schedule library for its callers. */
public class ScheduleLibraryTest {

    @Test
    public void dataParserReadsTheThreeBlocksIntoGroups() throws Exception {
        // Each block's strong label decides the group type, and a link's code is the last path
        // segment with any query dropped and its percent escape kept, e.g. '/C/I/%23S1?w=1' gives
        // '%23S1'.
        String html = "<div class='AttendeeTypeBlock'><strong>Studentgroep</strong><a href='/C/I/%23S1?w=1'>Inf1D</a></div>"
                + "<div class='AttendeeTypeBlock'><strong>Medewerker</strong><a href='/C/I/L2'>Smith, J.</a></div>"
                + "<div class='AttendeeTypeBlock'><strong>Faciliteit</strong><a href='/C/I/R3?w=1'>R1.05</a>"
                + "<a href='/C/I/R4'>Aula</a></div>";
        Schedule schedule = new Schedule();
        new DataParser(Jsoup.parse(html), schedule).tryParseData();

        // Groups come out in page order, one per link, so the location block's two links make the
        // last two entries.
        assertEquals(4, schedule.getGroups().size());
        String[][] expected = { { "Inf1D", "%23S1", "Student" }, { "Smith, J.", "L2", "Lecturer" },
                { "R1.05", "R3", "Location" }, { "Aula", "R4", "Location" } };
        for (int i = 0; i < expected.length; i++) {
            Group group = schedule.getGroups().get(i);
            assertEquals(expected[i][0], group.getName());
            assertEquals(expected[i][1], group.getCode());
            assertEquals(expected[i][2], group.getType().name());
        }

        try {
            // Cutting at the last '<div' drops the Faciliteit block; the parser must then throw an
            // IOException naming that label instead of returning a partial schedule.
            new DataParser(Jsoup.parse(html.substring(0, html.lastIndexOf("<div"))), new Schedule()).tryParseData();
            fail("a page without the locations block is no schedule");
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("Faciliteit"));
        }
    }

    @Test
    public void weekParserPlacesSortsAndSplitsActivities() throws Exception {
        // The Tuesday events are listed afternoon first to prove sorting by start, and the weekend
        // events are there to prove they fall outside the five days.
        String ics = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//t//EN\r\n"
                + event("20250107T140000", "20250107T153000", "Maths-Group A-HC", "Aula", "Inf1D", "Smith, J.")
                + event("20250107T093000", "20250107T110000", "Programming-WC1", "R1.05", "Inf1D", "Jansen, K.")
                + event("20250110T080000", "20250110T084500", "Talk", "R2.10", "Bus2B")
                + event("20250111T100000", "20250111T120000", "Open day", "Aula", "Inf1D")
                + event("20250112T100000", "20250112T120000", "Open day", "Aula", "Inf1D")
                + "END:VCALENDAR\r\n";
        // ISO week 2 of 2025 runs from Monday the 6th, so the 7th is Tuesday (index 1) and the
        // 10th is Friday (index 4).
        Week week = new WeekParser(new CalendarBuilder().build(new StringReader(ics)), 2, 2025).parseWeek();

        assertEquals(2, week.getCalendarWeek());
        assertEquals(5, week.getDays().size());
        // Expected counts from Monday to Friday; the Saturday and Sunday events appear in none of
        // them.
        int[] counts = { 0, 2, 0, 0, 1 };
        for (int i = 0; i < 5; i++)
            assertEquals(counts[i], week.getDays().get(i).getActivities().size());

        Day tuesday = week.getDays().get(1);
        Activity first = tuesday.getActivities().get(0);
        // With three dash parts the middle one is the name and the last is the type code
        // ("Maths-Group A-HC" gives "Group A", Hoorcollege); with two parts the first is the name
        // ("Programming-WC1").
        assertEquals("Programming", first.getName());
        assertEquals(Activity.Type.Werkcollege, first.getType());
        assertEquals("R1.05", first.getLocation());
        assertEquals("9:30 - 11:00", first.getTime().toString());
        assertEquals("1:30", first.getTime().getDuration().toString());
        // Of the two attendees, the test expects the first as a group and the second as a
        // lecturer.
        assertEquals(Collections.singletonList("Inf1D"), first.getGroups());
        assertEquals(Collections.singletonList("Jansen, K."), first.getLecturers());
        Activity second = tuesday.getActivities().get(1);
        assertEquals("Group A", second.getName());
        assertEquals(Activity.Type.Hoorcollege, second.getType());

        Activity friday = week.getDays().get(4).getActivities().get(0);
        // A description without a dash becomes the whole name, with no type.
        assertEquals("Talk", friday.getName());
        assertEquals(Activity.Type.Unspecified, friday.getType());
    }

    private static String event(String start, String end, String description, String location, String... attendees) {
        // The UID is built from the start, so each event is distinct, and every line ends in CRLF
        // as iCalendar requires.
        StringBuilder event = new StringBuilder("BEGIN:VEVENT\r\nUID:" + start + "@t\r\nDTSTART:" + start + "\r\nDTEND:" + end
                + "\r\nDESCRIPTION:" + description + "\r\nLOCATION:" + location + "\r\n");
        // The common name is quoted because names such as "Smith, J." contain a comma, which an
        // unquoted parameter value may not hold.
        for (String attendee : attendees)
            event.append("ATTENDEE;CN=\"").append(attendee).append("\":mailto:a@localhost\r\n");
        return event.append("END:VEVENT\r\n").toString();
    }

    @Test
    public void activityTypesOrderAndPeriods() {
        // A known code followed by digits still matches and the spaced names map to their enum
        // values, while lowercase "wc" and null fall back to Unspecified, so matching depends on
        // case.
        assertEquals(Activity.Type.Werkcollege, Activity.parseType("WC2"));
        assertEquals(Activity.Type.AanvullingOpRooster, Activity.parseType("Aanvulling op Rooster"));
        assertEquals(Activity.Type.KickOff, Activity.parseType("Kick off"));
        assertEquals(Activity.Type.Unspecified, Activity.parseType("wc"));
        assertEquals(Activity.Type.Unspecified, Activity.parseType(null));

        // Activities compare by start time: 9:30 sorts after 9:15 and before 10:00, and equals
        // another 9:30.
        Activity nineThirty = activityAt(9, 30), nineFifteen = activityAt(9, 15), tenOClock = activityAt(10, 0);
        assertTrue(nineThirty.compareTo(nineFifteen) > 0);
        assertTrue(nineThirty.compareTo(tenOClock) < 0);
        assertEquals(0, nineThirty.compareTo(activityAt(9, 30)));

        ActivityPeriod period = new ActivityPeriod();
        period.setStartTime(new ActivityTime(9, 45));
        period.setDuration(new ActivityTime(1, 30));
        // 9:45 plus 1:30 gives 75 minutes, which carry into the hour to make 11:15; the
        // constructor with a start and an end works backwards, and 10:40 to 11:30 borrows an hour
        // to give 0:50.
        period.calculateEndTime();
        assertEquals("11:15", period.getEndTime().toString());
        assertEquals("1:30", new ActivityPeriod(new ActivityTime(9, 45), new ActivityTime(11, 15)).getDuration().toString());
        assertEquals("0:50", new ActivityPeriod(new ActivityTime(10, 40), new ActivityTime(11, 30)).getDuration().toString());
    }

    private static Activity activityAt(int hours, int minutes) {
        Activity activity = new Activity();
        // The end is always one hour after the start, so the compared activities differ only in
        // their start time.
        activity.setTime(new ActivityPeriod(new ActivityTime(hours, minutes), new ActivityTime(hours + 1, minutes)));
        return activity;
    }

    @Test
    public void controllerDownloadsSavesLoadsFindsAndClearsWeeks() throws Exception {
        // start(0) lets the system choose a free port and returns it; the property then sends the
        // controller's requests there.
        ScheduleSiteServer server = new ScheduleSiteServer(ScheduleSiteServer.DEFAULT_DATA_FOLDER);
        System.setProperty("xedule.url", "http://127.0.0.1:" + server.start(0) + "/");
        try {
            ScheduleController controller = new ScheduleController();
            try {
                // Without the session cookie the server refuses, and the failed download must
                // leave the controller with no ready schedule.
                controller.tryDownloadDataAndCreateNewSchedule(Collections.<String, String>emptyMap());
                fail("the site answers 403 without the session cookie");
            } catch (IOException e) {
                assertFalse(controller.isScheduleReady());
            }
            Map<String, String> cookies = Collections.singletonMap(ScheduleSiteServer.SESSION_COOKIE, "x");
            controller.tryDownloadDataAndCreateNewSchedule(cookies);
            // The default data holds nine groups, three of them students; each list's first entry
            // prints as its name.
            assertEquals(9, controller.getGroups().size());
            assertEquals(3, controller.getStudentGroups().size());
            assertEquals("Smith, J.", controller.getLecturerGroups().get(0).toString());
            assertEquals("R1.05", controller.getLocationGroups().get(0).toString());

            // Inf1D's code as it appears in the page, with its percent escape.
            String inf1d = "%23SPLUS0DE8EF";
            Week week10 = controller.tryDownloadAndGetWeek(inf1d, 10, 2026, cookies);
            assertEquals(2, week10.getDays().get(0).getActivities().size());
            controller.tryDownloadWeek(inf1d, 11, 2026, cookies);
            // Weeks are kept by group code, week and year, so week 10 of another year is null;
            // tryDownloadWeek stores week 11 without returning it.
            assertNull(controller.getWeek(inf1d, 10, 2027));

            File file = File.createTempFile("schedule", ".obj");
            file.deleteOnExit();
            // Saving to a temp file and loading into a new controller must keep the schedule's
            // creation stamp, the groups and the downloaded weeks.
            controller.trySaveScheduleToFile(file);
            ScheduleController loaded = new ScheduleController();
            loaded.tryLoadScheduleFromFile(file);
            assertEquals(controller.getScheduleDownloadTime(), loaded.getScheduleDownloadTime());
            assertEquals(9, loaded.getGroups().size());
            Week loadedWeek = loaded.getWeek(inf1d, 10, 2026);
            assertEquals("Programming", loadedWeek.getDays().get(0).getActivities().get(0).getName());

            // Weeks before the given calendar week are dropped and the given week is kept.
            loaded.clearWeeksOutOfDate(11);
            assertNull(loaded.getWeek(inf1d, 10, 2026));
            assertNotNull(loaded.getWeek(inf1d, 11, 2026));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }
}
