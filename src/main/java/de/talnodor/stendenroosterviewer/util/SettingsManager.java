/*
 * Stores the app's settings in the default SharedPreferences: mode, student and lecturer group
 * codes, last used app version, login email and password, and the blocklist string. initSettings
 * must run before any getter or setter, since all of them use the static settings field, which is
 * null until then, and later calls keep the first instance. Each setter writes at once through a
 * typed edit overload.
 */
package de.talnodor.stendenroosterviewer.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.talnodor.stendenroosterviewer.mode.Mode;
import de.talnodor.stendenroosterviewer.util.helper.ContextHelper;

public class SettingsManager {
	/**
	 * Shared by every accessor; set only by initSettings.
	 */
	private static SharedPreferences settings;

	// Keys.
	private static final String CURRENT_MODE = "settings_mode";
	private static final String CURRENT_STUDENT_GROUP = "CURRENT_STUDENT_GROUP";
	private static final String CURRENT_LECTURER_GROUP = "CURRENT_LECTURER_GROUP";
	private static final String LAST_USED_APP_VERSION = "LAST_USED_APP_VERSION";
	private static final String LOGIN_EMAIL = "LOGIN_EMAIL";
	private static final String LOGIN_PASSWORD = "LOGIN_PASSWORD";
	private static final String BLOCKLIST = "BLOCKLIST";

	public static void initSettings (){
		if(settings == null)
			settings = PreferenceManager.getDefaultSharedPreferences (ContextHelper.getContext ());
	}

	public static int getCurrentMode () {
		// The mode is stored as a string and parsed, defaulting to Mode.STUDENT; a stored
		// non-numeric value makes parseInt throw NumberFormatException.
		return Integer.parseInt (settings.getString (CURRENT_MODE, Integer.toString (Mode.STUDENT)));
	}

	public static void setCurrentMode (int mode) {
		edit (CURRENT_MODE, Integer.toString (mode));
	}

	public static String getCurrentStudentGroup () {
		// Returns "" when no group has been saved.
		return settings.getString (CURRENT_STUDENT_GROUP, "");
	}

	public static void setCurrentStudentGroup (String groupCode) {
		edit (CURRENT_STUDENT_GROUP, groupCode);
	}

	public static String getCurrentLecturerGroup () {
		return settings.getString (CURRENT_LECTURER_GROUP, "");
	}

	public static void setCurrentLecturerGroup (String groupCode) {
		edit (CURRENT_LECTURER_GROUP, groupCode);
	}

	public static String getBlocklist () {
		return settings.getString (BLOCKLIST, "");
	}

	public static void setBlocklist (String blocklist) {
		edit (BLOCKLIST, blocklist);
	}

	public static int getLastUsedAppVersion () {
		// -1 means no version has been saved yet.
		return settings.getInt (LAST_USED_APP_VERSION, -1);
	}

	public static void setLastUsedAppVersion (int appVersion) {
		edit (LAST_USED_APP_VERSION, appVersion);
	}

	public static String getLoginEmail () {
		return settings.getString (LOGIN_EMAIL, "");
	}

	public static void setLoginEmail (String loginEmail) {
		edit (LOGIN_EMAIL, loginEmail);
	}

	public static String getLoginPassword () {
		return settings.getString (LOGIN_PASSWORD, "");
	}

	public static void setLoginPassword (String loginPassword) {
		edit (LOGIN_PASSWORD, loginPassword);
	}

	/**
	 * Each overload opens a fresh editor and commits it, which writes to storage synchronously on
	 * the calling thread.
	 */
	private static void edit (String key, boolean value) {
		SharedPreferences.Editor settingsEditor = settings.edit ();
		settingsEditor.putBoolean (key, value);
		settingsEditor.commit ();
	}

	private static void edit (String key, float value) {
		SharedPreferences.Editor settingsEditor = settings.edit ();
		settingsEditor.putFloat (key, value);
		settingsEditor.commit ();
	}

	private static void edit (String key, int value) {
		SharedPreferences.Editor settingsEditor = settings.edit ();
		settingsEditor.putInt (key, value);
		settingsEditor.commit ();
	}

	private static void edit (String key, long value) {
		SharedPreferences.Editor settingsEditor = settings.edit ();
		settingsEditor.putLong (key, value);
		settingsEditor.commit ();
	}

	private static void edit (String key, String value) {
		SharedPreferences.Editor settingsEditor = settings.edit ();
		settingsEditor.putString (key, value);
		settingsEditor.commit ();
	}
}
