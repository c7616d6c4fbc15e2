/*
 * Checks how MainActivity starts under Robolectric. With no stored passcode it shows the entries
 * list, and its settings and stats buttons swap the content slot between sections. With a passcode
 * in the shared preferences it starts PasswordActivity instead and finishes itself. The main
 * looper is idled after each step so that pending fragment transactions have run before the
 * fragment managers are queried.
 */
package com.apps.balli.moodtracker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnTheEntriesAndSwitchesSections() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without idling, the fragment transaction queued during setup may not have run yet, and
		// findFragmentById could return null.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof EntriesListFragment);

		main.findViewById(R.id.settingsBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Settings is held by the framework fragment manager, while entries and stats are held by
		// the support manager. Both managers are checked so that a fragment left over in the other
		// one would fail the test.
		assertNull(main.getSupportFragmentManager().findFragmentById(R.id.content));
		assertTrue(main.getFragmentManager().findFragmentById(R.id.content) instanceof SettingsFragment);

		main.findViewById(R.id.statsBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(main.getFragmentManager().findFragmentById(R.id.content));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof StatsFragment);
		// Showing stats also sets the action bar title to the current month, formatted by
		// GlobalConfig with the true flag.
		assertEquals(GlobalConfig.getFormattedMonth(main, GlobalConfig.getCurrentMonth(), true), main.getActionBar().getTitle());
	}

	@Test
	public void asksForTheStoredPasscodeFirst() {
		// commit writes synchronously, so the passcode is already stored when onCreate reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(GlobalConfig.PREF, Context.MODE_PRIVATE)
				.edit().putString("PASSCODE", "1234").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PasswordActivity.class.getName(), next.getComponent().getClassName());
		// The keypad is expected to be told, through FROM_HOME, that it was opened at launch.
		assertTrue(next.getBooleanExtra("FROM_HOME", false));
		assertTrue(main.isFinishing());
	}
}
