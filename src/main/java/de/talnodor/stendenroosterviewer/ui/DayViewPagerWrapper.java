/*
 * Fills a ViewPager with pages inflated from layout templates: a default message page, previous
 * and next week switch pages, and one page per day listing its activities. Every page goes through
 * addView, which appends at the adapter's current count, so pages appear in the order the add
 * methods are called. Activities whose names are in the blocklist are left out, and a long press
 * on an activity offers to block it, stores the name via BlocklistManager and calls the
 * RefreshTrigger. That trigger must be set with setRefreshTrigger before a block is confirmed.
 */
package de.talnodor.stendenroosterviewer.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnodor.stendenrooster.schedule.object.Day;
import de.talnodor.stendenrooster.schedule.object.activity.Activity;
import de.talnodor.stendenroosterviewer.R;
import de.talnodor.stendenroosterviewer.adapter.MainPagerAdapter;
import de.talnodor.stendenroosterviewer.util.BlocklistManager;
import de.talnodor.stendenroosterviewer.util.RefreshTrigger;
import de.talnodor.stendenroosterviewer.util.helper.ContextHelper;
import de.talnodor.stendenroosterviewer.util.helper.StringFormatHelper;

@SuppressLint("InflateParams")
public class DayViewPagerWrapper {
	private ViewPager viewPager;
	private LayoutInflater inflater;
	private MainPagerAdapter viewPagerAdapter;
	private RefreshTrigger refreshTrigger;

	public DayViewPagerWrapper (ViewPager viewPager) {
		this.viewPager = viewPager;
		inflater = LayoutInflater.from (ContextHelper.getContext ());

		// The adapter must be attached first, because addDefaultPage appends through
		// viewPagerAdapter.
		setViewPagerAdapter ();
		addDefaultPage ();
	}

	private void setViewPagerAdapter () {
		viewPagerAdapter = new MainPagerAdapter ();
		viewPager.setAdapter (viewPagerAdapter);
	}

	public void setListener (ViewPager.OnPageChangeListener viewPagerListener) {
		viewPager.setOnPageChangeListener (viewPagerListener);
	}

	public void addDefaultPage () {
		// Add default message.
		View defaultView = inflater.inflate (R.layout.template_message, null);
		((TextView) defaultView.findViewById (R.id.text_message)).setText (R.string.message_no_page_loaded);
		addView (defaultView);
	}

	public void addPreviousWeekView () {
		View view = inflater.inflate (R.layout.template_previousweekswitch, null);
		addView (view);
	}

	public void addNextWeekView () {
		View view = inflater.inflate (R.layout.template_nextweekswitch, null);
		addView (view);
	}

	/**
	 * Blocked activities are skipped, but the day page is still added even when all of its
	 * activities are blocked and the page stays empty.
	 */
	public void addDayView (Day day) {
		View dayView = inflater.inflate (R.layout.template_day, null);
		LinearLayout dayLayout = (LinearLayout) dayView.findViewById (R.id.dayContentLayout);

		for (Activity activity : day.getActivities())
			if (!BlocklistManager.contains (activity.getName ()))
				dayLayout.addView (createActivityView (activity, dayLayout));

		addView (dayView);
	}

	/**
	 * Fills one activity template with the activity's fields; lecturers and groups are joined into
	 * single strings by StringFormatHelper.
	 */
	private View createActivityView (final Activity activity, ViewGroup layout) {
		View activityView = inflater.inflate (R.layout.template_activity, null);

		((TextView) activityView.findViewById (R.id.text_activityname)).setText (activity.getName ());
		((TextView) activityView.findViewById (R.id.text_type)).setText (activity.getType ().toString ());
		((TextView) activityView.findViewById (R.id.text_time)).setText (activity.getTime ().toString ());
		((TextView) activityView.findViewById (R.id.text_duration)).setText (activity.getTime ().getDuration ().toString ());
		((TextView) activityView.findViewById (R.id.text_location)).setText (activity.getLocation ());
		((TextView) activityView.findViewById (R.id.text_lecturer)).setText (StringFormatHelper.abstractCollectionToString (activity.getLecturers ()));
		((TextView) activityView.findViewById (R.id.text_group)).setText (StringFormatHelper.abstractCollectionToString (activity.getGroups ()));

		// A long press opens a yes/no dialog; Yes adds the name to the blocklist and then calls
		// refreshTrigger, which throws a NullPointerException if no trigger was set.
		activityView.setOnLongClickListener (new View.OnLongClickListener () {
			@Override
			public boolean onLongClick (View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder (ContextHelper.getContext ());
				builder.setTitle (R.string.title_blocklist);
				// The ACTIVITY_NAME placeholder in the resource text is replaced with this
				// activity's name.
				builder.setMessage (
						ContextHelper.getContext ().getResources ().getString (R.string.message_blocklist_add).replace ("ACTIVITY_NAME", activity.getName ()));
				builder.setPositiveButton (R.string.button_yes, new DialogInterface.OnClickListener () {
					@Override
					public void onClick (DialogInterface dialog, int which) {
						BlocklistManager.addItem (activity.getName ());
						refreshTrigger.trigger ();
						dialog.dismiss ();
					}
				});
				builder.setNegativeButton (R.string.button_no, new DialogInterface.OnClickListener () {
					@Override
					public void onClick (DialogInterface dialog, int which) {
						dialog.dismiss ();
					}
				});
				AlertDialog alert = builder.create ();
				alert.show ();
				// Returning false reports the long click as not consumed.
				return false;
			}
		});

		return activityView;
	}

	/**
	 * Inserting at getCount() puts each new page at the end, and notifyDataSetChanged makes the
	 * pager pick up the new page count.
	 */
	private void addView (View view) {
		viewPagerAdapter.addView (view, viewPagerAdapter.getCount ());
		viewPagerAdapter.notifyDataSetChanged ();
	}

	public void addLine () {
	}

	public void removeView (int position) {
		viewPagerAdapter.removeView (viewPager, position);
	}

	/**
	 * The count is read once and position 0 is removed that many times, because each removal
	 * shifts the remaining pages down; with 3 pages, position 0 is removed three times.
	 */
	public void removeAllViews () {
		for (int i = 0, amount = viewPagerAdapter.getCount (); i < amount; i++)
			viewPagerAdapter.removeView (viewPager, 0);
	}

	/**
	 * Position 1 is the first day page when a previous week page sits at position 0.
	 */
	public void setToFirstDayPage () {
		setCurrentItem (1);
	}

	/**
	 * false switches pages without the smooth scroll animation.
	 */
	public void setCurrentItem (int item) {
		viewPager.setCurrentItem (item, false);
	}

	public int getCount () {
		return viewPager.getAdapter ().getCount ();
	}

	public void setRefreshTrigger (RefreshTrigger refreshTrigger) {
		this.refreshTrigger = refreshTrigger;
	}
}
