package de.talnodor.stendenrooster.schedule.parser.data;

import de.talnodor.stendenrooster.schedule.Schedule;

import java.io.IOException;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class DataParserController {

	/**
	 * Downloads the attendees page with the given cookies and adds every group on it to the
	 * schedule. Network and HTTP errors, and a page without one of the three blocks, come out as
	 * IOException.
	 */
	public static void tryParseData(Schedule schedule, Map<String, String> cookieMap) throws IOException  {
		String url = getDataUrl();

		Document doc = tryGetHtmlDocument(url, cookieMap);

		DataParser parser = new DataParser(doc, schedule);
		parser.tryParseData();
	}

	private static Document tryGetHtmlDocument(String url, Map<String, String> cookieMap) throws IOException {
		return Jsoup
				.connect(url)
				.cookies(cookieMap)
				.get();
	}

	private static String getDataUrl() {
		return System.getProperty("xedule.url", "https://roosters.xedule.nl/") + "OrganisatorischeEenheid/Attendees/53?Code=Stenden%20Emmen&OrgId=7";
	}

}
