/*
 * Debug screen whose methods taking a View, the form of layout click handlers, test app state.
 * They set a fixed student group, add to, show and empty the blocklist, show the day of the week
 * and fetch the newest remote message. Like the other screens, it sets ContextHelper's context on
 * create, start and resume and closes on the up arrow.
 */
package de.talnodor.stendenroosterviewer;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import de.talnodor.stendenroosterviewer.mode.Mode;
import de.talnodor.stendenroosterviewer.mode.ModeManager;
import de.talnodor.stendenroosterviewer.util.BlocklistManager;
import de.talnodor.stendenroosterviewer.util.Boast;
import de.talnodor.stendenroosterviewer.util.RemoteMessageSystem;
import de.talnodor.stendenroosterviewer.util.SettingsManager;
import de.talnodor.stendenroosterviewer.util.helper.CalendarHelper;
import de.talnodor.stendenroosterviewer.util.helper.ContextHelper;

public class DebugActivity extends ActionBarActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_debug);
		ContextHelper.setContext(this);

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

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		// The settings item is consumed here and triggers nothing.
		if (id == R.id.action_settings)
		{
			return true;
		}
		else if (id == android.R.id.home)
		{
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		setResult(RESULT_CANCELED);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showUpIndicator()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public void setGroupInf1D(View view)
	{
		// Sets the mode before storing a fixed group code.
		ModeManager.setCurrentMode(Mode.STUDENT);
		ModeManager.getInstance().setCurrentGroupAsCode("%23SPLUS0DE8EF");
		Toast.makeText(getApplicationContext(), "Group and mode set.", Toast.LENGTH_SHORT).show();
	}

	public void setBlocklist(View view)
	{
		// Adds whatever text the edit_filter field holds, without trimming it or checking for
		// empty text.
		EditText filterEditText = (EditText) findViewById(R.id.edit_filter);
		String text = filterEditText.getText().toString();
		BlocklistManager.addItem(text);
	}

	public void showBlocklist(View view)
	{
		// Shows the raw stored string from SettingsManager rather than the item list that
		// BlocklistManager returns.
		Toast.makeText(getApplicationContext(), SettingsManager.getBlocklist(), Toast.LENGTH_SHORT).show();
	}

	public void resetBlocklist(View view)
	{
		// Writes an empty string straight through SettingsManager instead of removing items
		// through BlocklistManager.
		SettingsManager.setBlocklist("");
	}

	public void showDayOfWeek(View view)
	{
		// Shows the uncorrected number from getDayOfWeek, not the corrected one LoaderActivity
		// uses.
		Toast.makeText(this, Integer.toString(CalendarHelper.getDayOfWeek()), Toast.LENGTH_SHORT).show();
	}

	public void remoteMessage(View view)
	{
		new RemoteMessageSystem(new RemoteMessageSystem.RemoteMessageEventHandler()
		{
			@Override
			public void receivedMessage(String message)
			{
				// A null message produces no feedback; any other message is shown as a long toast
				// through Boast.
				if (message != null)
					Boast.showText(DebugActivity.this, message, Toast.LENGTH_LONG);
			}
		}).getNewestMessage();
	}
}
