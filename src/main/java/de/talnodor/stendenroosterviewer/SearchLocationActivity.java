/*
 * Lists the location groups from the schedule controller, sorted, under a text box that filters
 * the list as the user types. Tapping an entry opens LocationViewActivity with that group's code
 * under the GROUP key. The list, adapter and watcher are set up only when the schedule is ready;
 * otherwise the screen stays empty. The up button closes the screen, and the text watcher is
 * detached in onDestroy.
 */
package de.talnodor.stendenroosterviewer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import de.talnodor.stendenrooster.schedule.object.GroupDefinition;
import de.talnodor.stendenroosterviewer.adapter.GroupDefinitionAdapter;
import de.talnodor.stendenroosterviewer.schedule.ScheduleAdapter;
import de.talnodor.stendenroosterviewer.util.helper.ContextHelper;

import java.util.ArrayList;
import java.util.Collections;

public class SearchLocationActivity extends Activity {

	private ListView locationListView;
	private EditText locationEditText;
	
	private ArrayList<GroupDefinition> locationGroups;
	private ArrayAdapter<GroupDefinition> locationAdapter;
	
	/**
	 * Kept in a field so that onDestroy can remove the same instance it added.
	 */
	private LocationTextWatcher locationTextWatcher; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_room);
		
		ContextHelper.setContext(this);
		
		initiateUiElements();
		showUpIndicator();
		// When the schedule is not ready, locationGroups, locationAdapter and locationTextWatcher
		// stay null and no listeners are attached.
		if(ScheduleAdapter.getScheduleController().isScheduleReady()){
			locationGroups = ScheduleAdapter.getScheduleController().getLocationGroups();
			Collections.sort(locationGroups);
	        locationAdapter = new GroupDefinitionAdapter(this, android.R.layout.simple_list_item_1, locationGroups);
	        locationListView.setAdapter(locationAdapter);
	        locationListView.setOnItemClickListener(new OnLocationClickedListener());
	        locationTextWatcher = new LocationTextWatcher();
	        locationEditText.addTextChangedListener(locationTextWatcher);
		}
	}
	
	@Override
	public void onStart(){
		super.onStart();
		ContextHelper.setContext(this);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		ContextHelper.setContext(this);
	}
	
	private void initiateUiElements(){
		locationListView = (ListView)findViewById(R.id.list_room);
		locationEditText = (EditText)findViewById(R.id.edit_filter);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showUpIndicator() {
        // getActionBar exists only from Honeycomb (API 11) on, so older devices get no up arrow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            // The up arrow just finishes, returning to whichever screen started this one.
            case android.R.id.home:
                finish();
                break;
            default:
            	consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }
	
	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 locationEditText.removeTextChangedListener(locationTextWatcher);
	 }
	 
	 private class LocationTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			//intentionally left blank
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			//intentionally left blank
		}

		/**
		 * The whole current text is passed on each change. Filter.filter runs in the background
		 * and updates the adapter when done, so the list may lag a keystroke behind.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			locationAdapter.getFilter().filter(s);
		}
	 }
	 
	 private class OnLocationClickedListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes the adapter's current, possibly filtered, contents, so getItem
			// picks the entry shown on screen. ContextHelper holds this activity, as set in
			// onResume.
			Intent i = new Intent(ContextHelper.getContext(), LocationViewActivity.class);
			i.putExtra("GROUP", locationAdapter.getItem(position).getCode());
			startActivity(i);
		}
	 }
}
