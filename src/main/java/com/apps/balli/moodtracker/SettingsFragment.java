/*
 * Builds the settings screen in code as one PreferenceScreen with five plain entries: passcode,
 * mood list, activity list, backup and restore, and reminder, each opening its own activity on
 * click. The passcode and reminder entries show On or Off from the IS_PASSWORD_SETUP and
 * IS_REMINDER_ON flags in GlobalConfig.settings. onCreateView assigns that shared preferences
 * object before building the hierarchy, and onResume re-reads both flags so the summaries show
 * changes made in the launched screens. Those two entries are kept in fields because onResume
 * needs them after the build.
 */
package com.apps.balli.moodtracker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SettingsFragment extends PreferenceFragment {
    /**
     * Set by createPreferenceHierarchy and read again in onResume, so they are non-null only after
     * onCreateView has run.
     */
    Preference reminderPref;
    Preference passcodePref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Must come before createPreferenceHierarchy, which reads both flags from
        // GlobalConfig.settings.
        GlobalConfig.settings = getActivity().getSharedPreferences(GlobalConfig.PREF, Context.MODE_PRIVATE);
        // Replaces the fragment's preference screen with the one built below; the view from super
        // is returned unchanged.
        setPreferenceScreen(createPreferenceHierarchy());

        return view;
    }

    private PreferenceScreen createPreferenceHierarchy() {

        // Entries appear in the order they are added to this root.
        PreferenceScreen root = getPreferenceManager()
                .createPreferenceScreen(getActivity());

        //Passcode lock
        passcodePref = new Preference(getActivity());
        passcodePref.setKey("kPass");
        passcodePref.setTitle(getResources().getString(R.string.password_setup));
        // A missing flag reads as false, so the summary shows Off until IS_PASSWORD_SETUP is
        // stored true.
        if(GlobalConfig.settings.getBoolean("IS_PASSWORD_SETUP",false))
                passcodePref.setSummary(getResources().getString(R.string.on));
        else
                passcodePref.setSummary(getResources().getString(R.string.off));

        root.addPreference(passcodePref);
        passcodePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), PasscodeScreen.class);
                startActivity(intent);
                // Returning true marks the click as handled.
                return true;
            }
        });


        //Custom mood
        Preference moodPref = new Preference(getActivity());
        moodPref.setKey("kMood");
        moodPref.setTitle(getResources().getString(R.string.edit_mood));
        root.addPreference(moodPref);
        moodPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), MoodList.class);
                startActivity(intent);
                return true;
            }
        });
        //Custom activity
        Preference activityPref = new Preference(getActivity());
        activityPref.setKey("kActivity");
        activityPref.setTitle(getResources().getString(R.string.edit_activity));
        root.addPreference(activityPref);
        activityPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), ActivityList.class);
                startActivity(intent);
                return true;
            }
        });
        //Backup and Restore
        Preference backupRestorePref = new Preference(getActivity());
        backupRestorePref.setKey("kBackupRestore");
        backupRestorePref.setTitle(getResources().getString(R.string.backup_restore));
        root.addPreference(backupRestorePref);
        backupRestorePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), BackupRestoreActivity.class);
                startActivity(intent);
                return true;
            }
        });
        //Reminder
        reminderPref = new Preference(getActivity());
        reminderPref.setKey("kReminder");
        reminderPref.setTitle(getString(R.string.reminder));
        // IS_REMINDER_ON is the same flag that RemindMeActivity's checkbox writes.
        if(GlobalConfig.settings.getBoolean("IS_REMINDER_ON",false))
            reminderPref.setSummary(getResources().getString(R.string.on));
        else
            reminderPref.setSummary(getResources().getString(R.string.off));

        root.addPreference(reminderPref);
        reminderPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // No extras are passed; RemindMeActivity loads its state from the shared
                // preferences itself.
                Intent intent = new Intent(getActivity(), RemindMeActivity.class);
                startActivity(intent);
                return true;
            }
        });
        return root;
    }

    protected void moveToCursor() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Refresh summaries after returning from the passcode or reminder screens
        if(GlobalConfig.settings.getBoolean("IS_PASSWORD_SETUP",false))
            passcodePref.setSummary(getResources().getString(R.string.on));
        else
            passcodePref.setSummary(getResources().getString(R.string.off));
        // Same On/Off choice as in createPreferenceHierarchy; GlobalConfig.settings was assigned
        // in onCreateView, which runs before the first onResume.
        if(GlobalConfig.settings.getBoolean("IS_REMINDER_ON",false))
            reminderPref.setSummary(getResources().getString(R.string.on));
        else
            reminderPref.setSummary(getResources().getString(R.string.off));


    }
}
