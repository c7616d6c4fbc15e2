package com.apps.balli.moodtracker;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

/**
 * Backs up the "myPref" preferences when ConfirmPasswordActivity reports them changed.
 */
public class PrefsBackupAgent extends BackupAgentHelper {

	@Override
	public void onCreate() {
		// The key "prefs" tags this helper's data, and a restore finds that data by the same key.
		addHelper("prefs", new SharedPreferencesBackupHelper(this, GlobalConfig.PREF));
	}
}
