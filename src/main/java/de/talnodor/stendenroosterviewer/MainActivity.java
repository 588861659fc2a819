/*
 * Shows the weekly schedule for one group in a WeekViewFragment, with the groups offered as action
 * bar list navigation. onCreate first checks ScheduleAdapter. With no controller it restarts
 * through LoaderActivity. With a controller whose schedule is not ready it shows a message and
 * closes. Otherwise it builds the action bar, ad, group list and page. A group choice is written
 * to ModeManager and the fragment is rebuilt from it. Menu items open the settings, debug and
 * location search screens, and their results decide whether to rebuild the page or restart the
 * app.
 */
package de.talnodor.stendenroosterviewer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import de.talnodor.stendenrooster.schedule.object.GroupDefinition;
import de.talnodor.stendenroosterviewer.fragment.WeekViewFragment;
import de.talnodor.stendenroosterviewer.mode.ModeManager;
import de.talnodor.stendenroosterviewer.schedule.ScheduleAdapter;
import de.talnodor.stendenroosterviewer.ui.AdViewWrapper;
import de.talnodor.stendenroosterviewer.util.Boast;
import de.talnodor.stendenroosterviewer.util.helper.ContextHelper;

import java.util.ArrayList;
import java.util.Collections;

public class MainActivity extends ActionBarActivity {

    /**
     * SettingsActivity returns this result code when the mode preference differs from its value
     * when that screen opened; onActivityResult then restarts through the loader.
     */
    public static final int RESULT_MODE_CHANGE = 1000;
    private final int REQUEST_DEBUG = 1000;
    private final int REQUEST_SETTINGS = 1001;
    private final int REQUEST_SEARCHLOCATION = 1002;

    private ActionBar actionBar;

    private WeekViewFragment weekViewFragment;

    /**
     * The first navigation callback only sets this flag, so the selection made while the list is
     * set up does not rebuild the page that loadPage builds; later selections call reloadPage.
     */
    private boolean isGroupSpinnerActivated = false;

    private ArrayAdapter<GroupDefinition> actionBarNavigationListAdapter;
    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable; a second press
     * inside that window leaves the activity.
     */
    private boolean isBackPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ContextHelper.setContext(this);
        // The three branches are exclusive, and only the last one builds UI, so the UI helpers
        // below may assume a ready schedule controller.
        if(ScheduleAdapter.isScheduleControllerCreated() == false) {
            reloadApp();
        } else if(ScheduleAdapter.isScheduleControllerCreated() && ScheduleAdapter.getScheduleController().isScheduleReady() == false) {
            Boast.makeText(this, R.string.message_could_not_download).show();
            finish();
        } else {
            // Must run before loadGroupSpinnerData, which uses the actionBar field set here.
            initiateUiElements();
            AdViewWrapper.addAd(this, R.id.linearLayoutAd);
            loadGroupSpinnerData();
            loadPage();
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
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
    }

    /**
     * Fills the navigation list with the sorted groups and selects the one whose code equals the
     * stored current group code. For example, with sorted groups A, B, C and current code B, item
     * 1 is selected. The loop does not stop at a match, so if several entries share the code the
     * last one wins; if none matches, nothing is selected here.
     */
    private void loadGroupSpinnerData(){
        ArrayList<GroupDefinition> groupList = ModeManager.getInstance().getGroups();
        // Sorts groupList in place by GroupDefinition's natural order, so the adapter positions
        // and the index search below follow that order.
        Collections.sort(groupList);
        actionBarNavigationListAdapter = new ArrayAdapter<GroupDefinition>(this, android.R.layout.simple_list_item_1, groupList);
        actionBar.setListNavigationCallbacks(actionBarNavigationListAdapter, new CourseOnNavigationItemSelected());
        String currentGroupAsCode = ModeManager.getInstance().getCurrentGroupAsCode();
        for(int i=0; i<actionBarNavigationListAdapter.getCount(); i++){
            if(actionBarNavigationListAdapter.getItem(i).getCode().equals(currentGroupAsCode)){
                actionBar.setSelectedNavigationItem(i);
            }
        }
    }

    private class CourseOnNavigationItemSelected implements ActionBar.OnNavigationListener {

        @Override
        public boolean onNavigationItemSelected(int position, long id) {
            // The code is stored before reloadPage because the new fragment reads its group from
            // ModeManager.
            String groupCode = actionBarNavigationListAdapter.getItem(position).getCode();
            ModeManager.getInstance().setCurrentGroupAsCode(groupCode);
            if(isGroupSpinnerActivated){
                reloadPage();
            }else{
                isGroupSpinnerActivated = true;
            }
            return false;
        }

    }

    private void loadPage(){
        // The old fragment, or the one restored after a configuration change, is removed and the
        // transaction executed right away. Otherwise the new fragment would be added to the
        // container while the old one is still there.
        weekViewFragment = (WeekViewFragment) getSupportFragmentManager().findFragmentById(R.id.linearLayoutFragment);
        if(weekViewFragment != null){
            getSupportFragmentManager().beginTransaction().remove(weekViewFragment).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
        weekViewFragment = new WeekViewFragment();
        Bundle bundle = new Bundle();
        // The fragment gets the current group code under the GROUP key, read from ModeManager at
        // the time of this call.
        bundle.putString("GROUP", ModeManager.getInstance().getCurrentGroupAsCode());
        bundle.putBoolean("START", true);
        weekViewFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.linearLayoutFragment, weekViewFragment).commit();
    }

    /**
     * This matches loadPage except that it leaves out the START flag and the restored fragment. It
     * is used after a group change or on return from the debug screen.
     */
    private void reloadPage(){
        if(weekViewFragment != null){
            getSupportFragmentManager().beginTransaction().remove(weekViewFragment).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
        weekViewFragment = new WeekViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("GROUP", ModeManager.getInstance().getCurrentGroupAsCode());
        weekViewFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.linearLayoutFragment, weekViewFragment).commit();
    }

    /**
     * The activity is finished before LoaderActivity starts, so back from the loader does not
     * return to this screen.
     */
    private void reloadApp(){
        Intent intent = new Intent(getApplicationContext(), LoaderActivity.class);
        finish();
        startActivity(intent);
    }

	@SuppressWarnings("unused")
    private void debug(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        ArrayList<String> itemList = new ArrayList<String>();
        itemList.add("StudentGroup");
        itemList.add("LecturerGroup");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, itemList);
        actionBar.setListNavigationCallbacks(adapter, new CourseOnNavigationItemSelected());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Three menu ids are handled here and reported as consumed; any other id goes to the
     * superclass, whose answer is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            onOptionSettingsSelected();
        } else if (id == R.id.action_debug) {
            onOptionDebugSelected();
        } else if (id == R.id.action_searchlocation){
            onOptionSearchLocationSelected();
        } else{
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    private void onOptionSettingsSelected() {
        Intent i = new Intent(this, SettingsActivity.class);
        startActivityForResult(i, REQUEST_SETTINGS);
    }

    private void onOptionDebugSelected() {
        Intent i = new Intent(this, DebugActivity.class);
        startActivityForResult(i, REQUEST_DEBUG);
    }

    private void onOptionSearchLocationSelected(){
        Intent i = new Intent(this, SearchLocationActivity.class);
        startActivityForResult(i, REQUEST_SEARCHLOCATION);
    }

    /**
     * Every press first moves the fragment back to the current week and day, including the press
     * that exits. For example, presses at 0 s and 1.5 s leave the activity, while presses at 0 s
     * and 2.5 s each only show the toast.
     */
    @Override
    public void onBackPressed() {
        weekViewFragment.setToCorrectWeek();
        weekViewFragment.setToCorrectDay();
        if (isBackPressed) {
            super.onBackPressed();
        } else {
            isBackPressed = true;
            Toast.makeText(this, R.string.message_press_back_again, Toast.LENGTH_SHORT).show();
            // The Handler is created on the UI thread, so the flag is reset on that same thread
            // and needs no synchronisation.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    isBackPressed = false;
                }
            }, 2000);
        }
    }

    /**
     * Returning from debug always rebuilds the page, whatever the result code. Settings restarts
     * the app only with RESULT_MODE_CHANGE. The location search result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DEBUG) {
            reloadPage();
        }
        if(requestCode == REQUEST_SETTINGS) {
            if (resultCode == MainActivity.RESULT_MODE_CHANGE) {
                reloadApp();
            }
        }
    }

    /**
     * The public View-argument signature fits an onClick handler declared in a layout; it forwards
     * to the current fragment.
     */
    public void onRefreshButtonPressed(View view) {
        weekViewFragment.onRefreshButtonPressed();
    }

}
