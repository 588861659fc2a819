/*
 * Downloads one group's week as an iCalendar file and hands it to WeekParser. tryParseWeek builds
 * the URL from the group code, week and year, then fetches it with the given cookies sent in one
 * Cookie header. It parses the stream with ical4j's CalendarBuilder and returns the parsed Week.
 * Network and parse failures reach the caller as IOException or ParserException.
 */
package de.talnodor.stendenrooster.schedule.parser.week;

import de.talnodor.stendenrooster.schedule.object.Group;
import de.talnodor.stendenrooster.schedule.object.Week;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.Calendar;

public class WeekParserController
{
    public static Week tryParseWeek(Group group, int calendarWeek, int year, Map<String, String> cookieMap) throws IOException, ParserException
    {
        String groupUrl = getGroupUrl(group, calendarWeek, year);
        Calendar cal = tryGetICal(groupUrl, cookieMap);

        WeekParser weekParser = new WeekParser(cal, calendarWeek, year);
        return weekParser.parseWeek();
    }

    private static String getGroupUrl(Group group, int calendarWeek, int year)
    {
        // The base comes from the system property xedule.url, with a built-in default, and must
        // end with a slash because the path is appended directly; for week 5 the query reads
        // "?week=5&year=" followed by the year.
        return System.getProperty("xedule.url", "https://roosters.xedule.nl/") + "Calendar/iCalendarICS/" + group.getCode() + "?week=" + calendarWeek + "&year=" + year;
    }

    private static Calendar tryGetICal(String url, Map<String, String> cookieMap) throws IOException, ParserException
    {
        URLConnection urlConnection = new URL(url).openConnection();
        urlConnection.setRequestProperty("Cookie", convertCookieMapToString(cookieMap));

        // Opening the stream sends the request, so connection failures surface here as
        // IOException.
        InputStream input = urlConnection.getInputStream();

        CalendarBuilder builder = new CalendarBuilder();
        try
        {
            // The finally closes the stream whether build returns or throws.
            return builder.build(input);
        }
        finally
        {
            input.close();
        }
    }

    private static String convertCookieMapToString(Map<String, String> cookieMap)
    {
         // Builds name=value pairs joined by ";" without spaces, in the map's key iteration order;
         // {a=1, b=2} gives "a=1;b=2" and an empty map gives an empty header value.
         StringBuffer cookieStringBuffer = new StringBuffer();

         Iterator<String> cookieNames = cookieMap.keySet().iterator();
         while (cookieNames.hasNext())
         {
             String cookieName = cookieNames.next();
             cookieStringBuffer.append(cookieName);
             cookieStringBuffer.append("=");
             cookieStringBuffer.append(cookieMap.get(cookieName));

             // The separator is added only when another key follows, so the string has no trailing
             // ";".
             if (cookieNames.hasNext())
                 cookieStringBuffer.append(";");
         }

        return cookieStringBuffer.toString();
    }
}
