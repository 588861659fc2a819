/*
 * Start-up screen that shows a full-screen loading layout, prepares settings and modes, and drops
 * the stored schedule when the app version has changed. It then works out which week to load,
 * loads the schedule data and that week, and opens MainActivity. Loading starts from a posted
 * Runnable, so onCreate returns first. The two loads form a chain of callbacks, and the week is
 * requested only after the data has loaded. If the week fails to load, a message is shown and the
 * loader closes.
 */
package de.talnodor.stendenroosterviewer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import de.talnodor.stendenroosterviewer.mode.ModeManager;
import de.talnodor.stendenroosterviewer.schedule.ScheduleDataHandler;
import de.talnodor.stendenroosterviewer.schedule.ScheduleWeekHandler;
import de.talnodor.stendenroosterviewer.schedule.callback.ScheduleDataHandlerCallback;
import de.talnodor.stendenroosterviewer.schedule.callback.ScheduleWeekHandlerCallback;
import de.talnodor.stendenroosterviewer.util.Boast;
import de.talnodor.stendenroosterviewer.util.SettingsManager;
import de.talnodor.stendenroosterviewer.util.helper.AppVersionCompatibilityHelper;
import de.talnodor.stendenroosterviewer.util.helper.CalendarHelper;
import de.talnodor.stendenroosterviewer.util.helper.ContextHelper;

import java.util.Calendar;

public class LoaderActivity extends Activity
{
	/**
	 * Holds the newest instance for setLoaderContentView; an older one stays referenced until it is
	 * replaced.
	 */
	private static LoaderActivity activity;

	/**
	 * The week and year to load, set once in onCreate and read later by the callbacks.
	 */
	private int calendarWeek;
	private int year;
	private int dayOfWeek;

	private String currentGroupCode;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;

		// Window features must be requested before setContentView or Android throws, so this call
		// has to stay ahead of the next line.
		changeViewToFullscreen();
		setContentView(R.layout.activity_loader);
		ContextHelper.setContext(this);

		// Runs before anything reads settings or modes, including the version check and the group
		// code below.
		SettingsManager.initSettings();
		ModeManager.initModes();

		// Stays -1 if the package info cannot be read, and -1 is then compared and stored like a
		// real version code.
		int currentAppVersion = -1;
		try
		{
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			currentAppVersion = pInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// The comparison must happen before setLastUsedAppVersion overwrites the stored version,
		// or a version change would never be seen.
		AppVersionCompatibilityHelper.deleteScheduleFileIfAppVersionDiffers(currentAppVersion);
		SettingsManager.setLastUsedAppVersion(currentAppVersion);

		loadCurrentGroup();

		dayOfWeek = CalendarHelper.getCorrectedDayOfWeek();
		calendarWeek = CalendarHelper.getCalendarWeek();
		year = CalendarHelper.getCalendarYear();

		// Go 1 week ahead on days 6 and 7, to the week and year of the next Monday as the week list
		// gives them, so that the year's last week is followed by week 1
		if (dayOfWeek == 6 || dayOfWeek == 7)
		{
			Calendar monday = CalendarHelper.getNextMondayCalendar();
			calendarWeek = monday.get(Calendar.WEEK_OF_YEAR);
			year = monday.get(Calendar.YEAR);
		}

		// The Handler is created on the main thread, so run() executes there at least 100 ms
		// later, after onCreate has returned.
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				ScheduleDataHandler.getScheduleData(new ScheduleDataHandlerCallback()
				{
					@Override
					public void onScheduleDataNotLoaded()
					{
						// Unlike the week failure below, this path shows the message but leaves
						// the loader open.
						Boast.showText(LoaderActivity.this, R.string.message_cant_continue_without_data);
					}

					@Override
					public void onScheduleDataLoaded()
					{
						ScheduleWeekHandler.getScheduleWeek(currentGroupCode, calendarWeek, year,
								new ScheduleWeekHandlerCallback()
						{
							@Override
							public void onScheduleWeekNotLoaded()
							{
								Boast.showText(LoaderActivity.this, R.string.message_cant_continue_without_data);
								finish();
							}

							@Override
							public void onScheduleWeekLoaded()
							{
								// finish() after startActivity takes the loader off the back
								// stack, so pressing back does not return to it.
								Intent i = new Intent(LoaderActivity.this, MainActivity.class);
								startActivity(i);
								finish();
							}
						});
					}
				});
			}
		}, 100);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		ContextHelper.setContext(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		ContextHelper.setContext(this);
	}

	private void changeViewToFullscreen()
	{
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void loadCurrentGroup()
	{
		// Read after ModeManager.initModes in onCreate and passed unchanged to the week loader.
		currentGroupCode = ModeManager.getInstance().getCurrentGroupAsCode();
	}

	/* Sets the content view of the most recently created loader activity */
	public static void setLoaderContentView(View view)
	{
		// Throws NullPointerException if no LoaderActivity has been created yet in this process.
		activity.setContentView(view);
	}
}
