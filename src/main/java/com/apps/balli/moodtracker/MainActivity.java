package com.apps.balli.moodtracker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Home screen: the entries, the month's stats and the settings, one at a time. With a passcode
 * stored it first sends the user to PasswordActivity, which comes back with SUCCESS.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalConfig.settings = getSharedPreferences(GlobalConfig.PREF, MODE_PRIVATE);

		// With a passcode stored, only a start carrying SUCCESS gets past here, and the activity
		// finishes before setContentView.
		if (!GlobalConfig.settings.getString("PASSCODE", "").equals("")
				&& !getIntent().getBooleanExtra("SUCCESS", false)) {
			Intent intent = new Intent(this, PasswordActivity.class);
			intent.putExtra("FROM_HOME", true);
			startActivity(intent);
			finish();
			return;
		}

		setContentView(R.layout.main);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		findViewById(R.id.entriesBtn).setOnClickListener(this);
		findViewById(R.id.statsBtn).setOnClickListener(this);
		findViewById(R.id.settingsBtn).setOnClickListener(this);
		// After recreation the fragment managers restore the section that was shown, so the
		// entries are only added on first start.
		if (savedInstanceState == null)
			onClick(findViewById(R.id.entriesBtn));
	}

	/**
	 * Shows the section of the tapped button. Settings is a framework fragment and the other two
	 * are support fragments, so the section shown before is removed from its own manager.
	 */
	@Override
	public void onClick(View v) {
		FragmentManager fm = getSupportFragmentManager();
		// Pending commits run first so that findFragmentById sees a section added by a tap just
		// before.
		fm.executePendingTransactions();
		getFragmentManager().executePendingTransactions();
		Fragment shown = fm.findFragmentById(R.id.content);
		android.app.Fragment settings = getFragmentManager().findFragmentById(R.id.content);
		if (settings != null)
			getFragmentManager().beginTransaction().remove(settings).commit();

		if (v.getId() == R.id.settingsBtn) {
			// add does not remove a support fragment, so the shown one is taken out here.
			if (shown != null)
				fm.beginTransaction().remove(shown).commit();
			getFragmentManager().beginTransaction().add(R.id.content, new SettingsFragment()).commit();
			getSupportActionBar().setTitle(getString(R.string.settings));
		} else if (v.getId() == R.id.statsBtn) {
			String month = GlobalConfig.getCurrentMonth();
			// Day 31 is used for every month, because no date of the month lies past it.
			fm.beginTransaction().replace(R.id.content, StatsFragment.newInstance(month + "01", month + "31")).commit();
			getSupportActionBar().setTitle(GlobalConfig.getFormattedMonth(this, month, true));
		} else {
			fm.beginTransaction().replace(R.id.content, EntriesListFragment.newInstance(null, null)).commit();
			getSupportActionBar().setTitle(getString(R.string.app_name));
		}
	}
}
