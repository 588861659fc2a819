/*
 * Shows the preferences from R.xml.prefs and watches them for changes. The mode value is recorded
 * when the screen opens. If it differs when the user leaves by up or back, RESULT_MODE_CHANGE is
 * set so MainActivity restarts. A login entry clears the saved email and password; it is disabled
 * when both are already empty.
 */
package de.talnodor.stendenroosterviewer;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import de.talnodor.stendenroosterviewer.util.Boast;
import de.talnodor.stendenroosterviewer.util.SettingsManager;
import de.talnodor.stendenroosterviewer.util.helper.ContextHelper;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Captured once in onPostCreate and compared against on every mode change.
     */
    private String oldMode;
    private boolean modeChanged = false;
	
	@SuppressWarnings("deprecation")
	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        
        ContextHelper.setContext(this);
        
        showUpIndicator();
        
        addPreferencesFromResource(R.xml.prefs);
        
        // Registered here and unregistered in onDestroy, so the listener lives as long as this
        // activity.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        oldMode = ((ListPreference)findPreference("settings_mode")).getValue();
        
        PreferenceScreen removeLogin = (PreferenceScreen)findPreference("settings_login_save");
        // Disabled only when both values are empty; either one being set keeps the entry usable.
        if(SettingsManager.getLoginEmail().equals("") && SettingsManager.getLoginPassword().equals("")){
        	removeLogin.setEnabled(false);
        	
        }
        removeLogin.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {		
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Empty strings mark no saved login, matching the check above; the entry stays
				// enabled on this screen after clearing.
				SettingsManager.setLoginEmail("");
				SettingsManager.setLoginPassword("");
				Boast.showText(ContextHelper.getContext(), R.string.settings_login_save_message);
				return false;
			}
		});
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
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy(){
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showUpIndicator() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
        	getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
            	// Up and back share the same rule, so both report a mode change the same way.
            	if(modeChanged){
                    setResult(MainActivity.RESULT_MODE_CHANGE);
            	}
                finish();
                break;
            default:
            	consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }
	
	@Override
    public void onBackPressed() {
		// Without a mode change no result is set, and the caller gets the default canceled result.
		if(modeChanged){
            setResult(MainActivity.RESULT_MODE_CHANGE);
    	}
    	finish();
    }

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		// The new value is compared with the value at open, not the previous one. Switching to
		// another mode and back again clears the flag, so MainActivity is not restarted.
		if(key.equals("settings_mode")){
			if(!oldMode.equals(((ListPreference)findPreference("settings_mode")).getValue())){
				modeChanged = true;
			}
			else{
				modeChanged = false;
			}
		}
	}
}
