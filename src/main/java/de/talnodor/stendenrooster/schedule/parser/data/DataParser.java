package de.talnodor.stendenrooster.schedule.parser.data;

import de.talnodor.stendenrooster.schedule.Schedule;
import de.talnodor.stendenrooster.schedule.object.Group;

import java.io.IOException;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DataParser {

	// TODO: CSS Classes and URLs should be parsed as well
	private static final String DIV_CLASS = "AttendeeTypeBlock";

	private static final String DIV_STRONG_STUDENT = "Studentgroep";
	private static final String DIV_STRONG_LECTURER = "Medewerker";
	private static final String DIV_STRONG_LOCATION = "Faciliteit";

	private Elements groupDivs;

	private Document document;
	private Schedule schedule;

	// TODO: Possible exceptions when constructing this object or when calling
	// tryParseData() should be ignored
	public DataParser(Document document, Schedule schedule) {
		this.document = document;
		this.schedule = schedule;
	}

	public void tryParseData() throws IOException {

		// Must run before tryParseGroups, which searches these divs.
		groupDivs = document.getElementsByClass(DIV_CLASS);

		tryParseGroups(DIV_STRONG_STUDENT, Group.Type.Student);
		tryParseGroups(DIV_STRONG_LECTURER, Group.Type.Lecturer);
		tryParseGroups(DIV_STRONG_LOCATION, Group.Type.Location);
	}

	// TODO: Possible exceptions should be ignored
	private void tryParseGroups(String divStrong, Group.Type type) throws IOException {
		String name, code;

		// A heading that is not on the page makes getSuitableDiv throw, so the download fails
		// and no half-filled schedule is kept.
		for (Element link : getSuitableDiv(divStrong).getElementsByTag("a")) {

			name = link.text();
			code = getCodeFromUrl(link.attr("href"));

			// Appends to the schedule's group list, so calling this twice on one schedule adds
			// every group twice.
			schedule.getGroups().add(new Group(name, code, type));
		}
	}

	private Element getSuitableDiv(String search) throws IOException {

		for (Element div : groupDivs) {
			// The first div that contains the heading text anywhere inside it wins.
			if (!div.getElementsContainingText(search).isEmpty()) {
				return div;
			}
		}

		throw new IOException("No " + search + " block on the attendees page");
	}

	private String getCodeFromUrl(String href) {
		// Splits the link on "/" and "?" and takes the fourth part. Example: "/Path/Sub/1234?x"
		// becomes "", "Path", "Sub", "1234", "x", giving 1234.
		return href.split("(\\/|\\?)")[3];
	}

}
