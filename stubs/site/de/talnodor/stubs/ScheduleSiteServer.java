// Stand-in for the schedule site (its attendees page and iCalendar export) and for the remote
// message server, which can't be reached here. Everything it answers is computed from the files
// in its data folder: schedule.txt (groups and weekly activities) and remote_msg.txt (the message).
// Like the real site it serves only a signed-in browser: without the session cookie that
// SignInWebViewShadow sets, the site's pages answer 403.
// Run: java stubs/site/de/talnodor/stubs/ScheduleSiteServer.java PORT [DATA_FOLDER]
package de.talnodor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScheduleSiteServer {
    public static final String SESSION_COOKIE = "StandInSession";
    public static final Path DEFAULT_DATA_FOLDER = Paths.get("stubs", "site", "de", "talnodor", "stubs");

    private static final String ATTENDEES_PATH = "/OrganisatorischeEenheid/Attendees/53";
    /** The one organisation whose attendees page the site serves (decoded query). */
    private static final String ATTENDEES_QUERY = "Code=Stenden Emmen&OrgId=7";
    private static final String CALENDAR_PATH = "/Calendar/iCalendarICS/";
    private static final String MESSAGE_PATH = "/remote_msg.php";
    private static final String[][] HEADINGS = { { "Student", "Studentgroep" }, { "Lecturer", "Medewerker" },
            { "Location", "Faciliteit" } };

    private final Path dataFolder;
    private HttpServer server;

    public ScheduleSiteServer(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    public static void main(String[] args) throws IOException {
        ScheduleSiteServer site = new ScheduleSiteServer(args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA_FOLDER);
        System.out.println("Serving on http://127.0.0.1:" + site.start(Integer.parseInt(args[0])) + "/");
    }

    /** Starts on 127.0.0.1 at the given port (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        try {
            if (path.equals(MESSAGE_PATH)) {
                Path file = dataFolder.resolve("remote_msg.txt");
                String message = Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim() : "";
                send(exchange, 200, message.isEmpty() ? "" : "MSG:" + message, "text/plain");
            } else if (!path.equals(ATTENDEES_PATH) && !path.startsWith(CALENDAR_PATH)) {
                send(exchange, 404, "Not found", "text/plain");
            } else if (!isSignedIn(exchange.getRequestHeaders().getFirst("Cookie"))) {
                send(exchange, 403, "Sign in first", "text/plain");
            } else if (path.equals(ATTENDEES_PATH)) {
                if (ATTENDEES_QUERY.equals(exchange.getRequestURI().getQuery()))
                    send(exchange, 200, attendeesPage(), "text/html");
                else
                    send(exchange, 404, "Unknown organisation", "text/plain");
            } else {
                String[] group = findGroup(path.substring(CALENDAR_PATH.length()));
                if (group == null)
                    send(exchange, 404, "Unknown group", "text/plain");
                else
                    send(exchange, 200, calendar(group, exchange.getRequestURI().getQuery()), "text/calendar");
            }
        } catch (RuntimeException e) {
            send(exchange, 400, String.valueOf(e.getMessage()), "text/plain");
        }
    }

    private static boolean isSignedIn(String cookieHeader) {
        if (cookieHeader == null)
            return false;
        for (String cookie : cookieHeader.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair[0].equals(SESSION_COOKIE) && pair.length == 2 && !pair[1].isEmpty())
                return true;
        }
        return false;
    }

    private static void send(HttpExchange exchange, int status, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The data file's records of one kind ("group" or "activity"), split into their fields. */
    private List<String[]> records(String kind) throws IOException {
        List<String[]> result = new ArrayList<>();
        for (String line : Files.readAllLines(dataFolder.resolve("schedule.txt"), StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\|");
            if (fields[0].equals(kind))
                result.add(Arrays.copyOfRange(fields, 1, fields.length));
        }
        return result;
    }

    private String[] findGroup(String code) throws IOException {
        for (String[] group : records("group"))
            if (group[2].equals(code))
                return group;
        return null;
    }

    private String attendeesPage() throws IOException {
        List<String[]> groups = records("group");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><title>Attendees</title></head><body>\n");
        for (String[] heading : HEADINGS) {
            html.append("<div class=\"AttendeeTypeBlock\"><strong>").append(heading[1]).append("</strong><ul>\n");
            for (String[] group : groups)
                if (group[0].equals(heading[0]))
                    html.append("<li><a href=\"").append(CALENDAR_PATH).append(escape(group[2])).append("?week=1\">")
                            .append(escape(group[1])).append("</a></li>\n");
            html.append("</ul></div>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The group's activities in ISO week "week" of "year" from the query, as iCalendar. */
    private String calendar(String[] group, String query) throws IOException {
        int week = 0, year = 0;
        for (String parameter : query.split("&")) {
            String[] pair = parameter.split("=", 2);
            if (pair[0].equals("week"))
                week = Integer.parseInt(pair[1]);
            else if (pair[0].equals("year"))
                year = Integer.parseInt(pair[1]);
        }
        // Week 1 holds 4 January; a week past the year's last one runs on into the next year.
        LocalDate monday = LocalDate.of(year, 1, 4).with(DayOfWeek.MONDAY).plusWeeks(week - 1);
        DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyyMMdd");

        StringBuilder ics = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//stand-in//schedule site//EN\r\n");
        int number = 0;
        for (String[] activity : records("activity")) {
            // weekday|start|end|description|location|attendees separated by ";"
            List<String> attendees = Arrays.asList(activity[5].split(";"));
            boolean takesPart = group[0].equals("Location") ? activity[4].equals(group[1]) : attendees.contains(group[1]);
            if (!takesPart)
                continue;
            String date = monday.with(DayOfWeek.valueOf(activity[0].toUpperCase())).format(day);
            ics.append("BEGIN:VEVENT\r\nUID:").append(group[2]).append('-').append(date).append('-').append(++number)
                    .append("@stand-in\r\nDTSTART:").append(date).append('T').append(activity[1].replace(":", "")).append("00")
                    .append("\r\nDTEND:").append(date).append('T').append(activity[2].replace(":", "")).append("00")
                    .append("\r\nDESCRIPTION:").append(activity[3]).append("\r\nLOCATION:").append(activity[4]).append("\r\n");
            for (String attendee : attendees)
                ics.append("ATTENDEE;CN=\"").append(attendee).append("\":mailto:attendee@localhost\r\n");
            ics.append("END:VEVENT\r\n");
        }
        return ics.append("END:VCALENDAR\r\n").toString();
    }
}
