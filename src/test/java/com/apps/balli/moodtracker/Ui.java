package com.apps.balli.moodtracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Drives the screens as a user would: start, tap, follow the activity started next. */
final class Ui {

	/** Runs the screens' AsyncTasks in line; their results still go through the main looper. */
	static void inline() {
		// Each task body runs on submit, in the caller's thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(GlobalConfig.PREF, Context.MODE_PRIVATE);
	}

	static MoodTrackerDB db() {
		return new MoodTrackerDB(RuntimeEnvironment.getApplication()).open();
	}

	static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		// Idled so posted fragment commits and task results are done before returning.
		idle();
		return controller;
	}

	/** Starts the activity that from asked for, with its intent. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		// Each call takes the next started intent off the queue, so two calls never return the
		// same one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("started " + intent.getComponent());
		return start(type, intent);
	}

	/** Opens the settings section of main and taps the setting with this key. */
	static <T extends Activity> ActivityController<T> setting(ActivityController<MainActivity> main, String key, Class<T> type) {
		tap(main.get().findViewById(R.id.settingsBtn));
		SettingsFragment settings = (SettingsFragment) main.get().getFragmentManager().findFragmentById(R.id.content);
		Preference preference = settings.findPreference(key);
		// Calls the listener directly instead of clicking a row of the preference list.
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		return next(main.get(), type);
	}

	/** Comes back to a screen that was under another one. */
	static void back(ActivityController<?> controller) {
		// Pause then resume runs onResume, where screens reload what the screen above changed.
		controller.pause().resume();
		idle();
	}

	static void tap(View view) {
		view.performClick();
		idle();
	}

	/** Sets the time picker that is showing and presses OK. */
	static void pickTime(int hour, int minute) {
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// OK then reports the updated hour and minute to the dialog's listener.
		picker.updateTime(hour, minute);
		tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** Sets the date picker that is showing and presses OK. */
	static void pickDate(int year, int month, int day) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// month is 0-based, as DatePickerDialog expects.
		picker.updateDate(year, month, day);
		tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** Every view with this id under root, in order. */
	static List<View> all(View root, int id) {
		List<View> found = new ArrayList<View>();
		if (root.getId() == id)
			found.add(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(all(((ViewGroup) root).getChildAt(i), id));
		return found;
	}

	static List<String> texts(View root, int id) {
		List<String> texts = new ArrayList<String>();
		for (View v : all(root, id))
			if (v.getVisibility() == View.VISIBLE)
				texts.add(((TextView) v).getText().toString());
		return texts;
	}

	/** The colour that a recoloured circle background paints. */
	static int color(View view) throws Exception {
		// Reads GradientDrawable's private fill paint. Any other background makes the get throw.
		Field paint = GradientDrawable.class.getDeclaredField("mFillPaint");
		paint.setAccessible(true);
		return ((Paint) paint.get(view.getBackground())).getColor();
	}
}
