package de.talnodor.stendenroosterviewer.event;

public class EventHandler {

	/**
	 * Shared static flag set by the week pager and read and reset in setToCorrectDay.
	 */
	public static int switchedPage = 0;
	// -1 = switched to last page of last week
    // 0 = stay on current page
    // 1 = switched to front page of next week

}
