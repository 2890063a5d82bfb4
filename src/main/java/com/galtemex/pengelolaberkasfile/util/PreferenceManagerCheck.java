/*
 * Keeps three independent first-launch flags, each in its own SharedPreferences file, so one key
 * name can serve all three without collision. The constructor opens the files and their editors
 * once. Each setter writes and commits synchronously, and each getter reports true until its
 * setter has stored false.
 */
package com.galtemex.pengelolaberkasfile.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManagerCheck {
	// Shared Preferences
	SharedPreferences pref;
	SharedPreferences pref2;
	SharedPreferences pref3;

	// Editor for Shared preferences
	SharedPreferences.Editor editor;
	SharedPreferences.Editor editor2;
	SharedPreferences.Editor editor3;

	// Context
	Context _context;

	// Shared pref mode
	int PRIVATE_MODE = 0;

	// Sharedpref file name
	private static final String PREF_GENDER = "gender";
	private static final String PREF_AGE = "age";
	private static final String PREF_NOTE = "note";

	// All Shared Preferences Keys
	private static final String IS_FIRST_TIME_GENDER_LAUNCH = "IsFirstTimeLaunch";

	// All Shared Preferences Keys
	private static final String IS_FIRST_TIME_AGE_LAUNCH = "IsFirstTimeLaunch";

	// All Shared Preferences Keys
	private static final String IS_FIRST_TIME_LAUNCH_NOTES = "IsFirstTimeLaunch";

	// Constructor
	public PreferenceManagerCheck(Context context) {
		// Mode 0 is MODE_PRIVATE; the editors are created here and reused by the setters for the
		// object's whole lifetime.
		this._context = context;
		pref = _context.getSharedPreferences(PREF_GENDER, PRIVATE_MODE);
		pref2 = _context.getSharedPreferences(PREF_AGE, PRIVATE_MODE);
		pref3 = _context.getSharedPreferences(PREF_NOTE, PRIVATE_MODE);
		editor = pref.edit();
		editor2 = pref2.edit();
		editor3 = pref3.edit();
	}

	public void setFirstTimeNoteLaunch(boolean isFirstTime) {
		editor3.putBoolean(IS_FIRST_TIME_LAUNCH_NOTES, isFirstTime);
		// commit() writes to disk before returning, so an immediate isFirstNoteLaunch() sees the
		// new value.
		editor3.commit();
	}

	public void setFirstTimeGenderLaunch(boolean isFirstTime) {
		editor.putBoolean(IS_FIRST_TIME_GENDER_LAUNCH, isFirstTime);
		editor.commit();
	}

	public void setFirstTimeAgeLaunch(boolean isFirstTime) {
		editor2.putBoolean(IS_FIRST_TIME_AGE_LAUNCH, isFirstTime);
		editor2.commit();
	}

	public boolean isFirstTimeGenderLaunch() {
		// Defaults to true when the key has never been written, as on a fresh install.
		return pref.getBoolean(IS_FIRST_TIME_GENDER_LAUNCH, true);
	}

	public boolean isFirstTimeAgeLaunch() {
		return pref2.getBoolean(IS_FIRST_TIME_AGE_LAUNCH, true);
	}

	public boolean isFirstNoteLaunch() {
		return pref3.getBoolean(IS_FIRST_TIME_LAUNCH_NOTES, true);
	}

}
