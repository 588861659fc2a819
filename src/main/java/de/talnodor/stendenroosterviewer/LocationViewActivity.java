/*
 * Shows a week schedule for the group code passed in the Intent extra "GROUP" by hosting a
 * WeekViewFragment. The refresh button and the up arrow are handled here. ContextHelper's context
 * is set to this activity on create, start and resume.
 */
package de.talnodor.stendenroosterviewer;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

import de.talnodor.stendenroosterviewer.fragment.WeekViewFragment;
import de.talnodor.stendenroosterviewer.util.helper.ContextHelper;

public class LocationViewActivity extends ActionBarActivity
{
	private String group;

	private WeekViewFragment weekViewFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_room);
		ContextHelper.setContext(this);

		Intent i = getIntent();
		// Without the extra, group stays null, and the fragment then receives null under "GROUP".
		if (i.hasExtra("GROUP"))
			group = i.getStringExtra("GROUP");

		loadPage();

		showUpIndicator();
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

	private void loadPage()
	{
		// A new fragment is made on every onCreate, including after a rotation, and its argument
		// bundle carries the group code.
		weekViewFragment = new WeekViewFragment();

		Bundle bundle = new Bundle();
		bundle.putString("GROUP", group);
		weekViewFragment.setArguments(bundle);

		// Replaces the fragment that the system restores after a configuration change, at once, so
		// that the restored one builds no view and starts no download.
		getSupportFragmentManager().beginTransaction().replace(R.id.linearLayoutFragment, weekViewFragment).commit();
		getSupportFragmentManager().executePendingTransactions();
	}

	public void onRefreshButtonPressed(View view)
	{
		// Forwards to the fragment created in loadPage; the method has the public, View-taking
		// form of a layout click handler.
		weekViewFragment.onRefreshButtonPressed();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showUpIndicator()
	{
		// The support action bar; the up arrow is only enabled from API 11.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean returnValue;

		switch (item.getItemId())
		{
		// The home item only finishes this activity; any other item goes to the default handling.
		case android.R.id.home:
			finish();
			returnValue = true;
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}

		return returnValue;
	}
}
