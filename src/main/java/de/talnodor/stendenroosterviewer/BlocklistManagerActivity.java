/*
 * Lists the blocklist entries kept by BlocklistManager and lets the user remove one by tapping it
 * and confirming in a dialog. onCreate loads the layout, finds the list view, enables the up arrow
 * and fills the list. Each removal goes through BlocklistManager and then reloads the rows from
 * it. ContextHelper is pointed at this activity on create, start and resume, so code reading the
 * shared context gets this screen while it is in front.
 */
package de.talnodor.stendenroosterviewer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.talnodor.stendenroosterviewer.util.BlocklistManager;
import de.talnodor.stendenroosterviewer.util.helper.ContextHelper;

import java.util.ArrayList;

public class BlocklistManagerActivity extends ActionBarActivity
{
	private ListView blocklistListView;
	private ArrayAdapter<String> adapter;
	private ArrayList<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_blocklistmanager);
		ContextHelper.setContext(this);

		initiateUiElements();
		showUpIndicator();

		// Must run after initiateUiElements, which sets blocklistListView.
		fillListView();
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

	private void initiateUiElements()
	{
		blocklistListView = (ListView) findViewById(R.id.listViewBlocklistManager);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showUpIndicator()
	{
		// The up arrow is enabled only from API 11; on older versions the action bar shows none.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean returnValue;

		// The home item only closes this screen, returning to the activity below it; any other
		// item goes to the default handling.
		switch (item.getItemId())
		{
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

	private void fillListView()
	{
		// The adapter shows this list, so a tapped row's position indexes it directly.
		list = BlocklistManager.getItems();

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);

		blocklistListView.setAdapter(adapter);
		blocklistListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Declared final so that the dialog's button listener can use it after onItemClick
				// has returned.
				final String activityName = list.get(position);

				AlertDialog.Builder builder = new AlertDialog.Builder(BlocklistManagerActivity.this);
				builder.setTitle(R.string.title_blocklist);
				// The string resource holds the placeholder ACTIVITY_NAME, which is replaced by
				// the tapped entry's text.
				builder.setMessage(ContextHelper.getContext().getResources()
						.getString(R.string.message_blocklist_remove).replace("ACTIVITY_NAME", activityName));
				builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						BlocklistManager.removeItem(activityName);

						// Instead of removing a single row, the adapter is emptied and refilled
						// from BlocklistManager, so the list shows the stored state after the
						// removal.
						adapter.clear();
						for (String s : BlocklistManager.getItems())
							adapter.add(s);
						adapter.notifyDataSetChanged();

						dialog.dismiss();
					}
				});
				builder.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Leaves the blocklist unchanged and only closes the dialog.
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}
}
