/*
 * Checks the daily reminder. RemindMeActivity shows the stored time, and switching it on sets one
 * AlarmManager alarm that repeats every 24 hours. Picking another time moves that alarm. When it
 * fires it starts ReminderService, which posts a notification opening AddEntry, and once the
 * reminder is off the service posts nothing. Times are taken relative to now, so the expected
 * delays hold at any hour.
 */
package com.apps.balli.moodtracker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.apps.balli.moodtracker.reminder.ReminderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	private static final long HOUR = 60 * 60 * 1000, MINUTE = 60 * 1000;
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow records the alarms that the app sets, so they can be read back.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void setUp() {
		Ui.inline();
	}

	@Test
	public void switchOnMoveFireAndSwitchOffTheDailyReminder() throws Exception {
		Calendar later = Calendar.getInstance();
		later.add(Calendar.HOUR_OF_DAY, 1);
		// Stores a time one hour from now. HOUR_OF_DAY wraps past midnight, so 23:40 becomes 0:40.
		Ui.prefs().edit().putInt("NotifyHour", later.get(Calendar.HOUR_OF_DAY)).putInt("NotifyMinute", later.get(Calendar.MINUTE)).commit();
		ActivityController<MainActivity> main = Ui.start(MainActivity.class, null);
		RemindMeActivity remind = Ui.setting(main, "kReminder", RemindMeActivity.class).get();
		TextView time = (TextView) remind.findViewById(R.id.timeTV);
		assertEquals(GlobalConfig.getFormattedTime(hhmm(later), false), time.getText().toString());

		Ui.tap(remind.findViewById(R.id.reminderCheckBtn));
		// The stored time is an hour ahead, so the first trigger is about an hour away.
		assertFirstTriggerIn(1 * HOUR);
		Ui.back(main);
		SettingsFragment settings = (SettingsFragment) main.get().getFragmentManager().findFragmentById(R.id.content);
		assertEquals("On", settings.findPreference("kReminder").getSummary());

		Calendar earlier = Calendar.getInstance();
		earlier.add(Calendar.HOUR_OF_DAY, -1);
		Ui.tap(remind.findViewById(R.id.timeLay));
		Ui.pickTime(earlier.get(Calendar.HOUR_OF_DAY), earlier.get(Calendar.MINUTE));
		assertEquals(GlobalConfig.getFormattedTime(hhmm(earlier), false), time.getText().toString());
		// A time an hour earlier has already passed today, so the next trigger is tomorrow, 23
		// hours away.
		assertFirstTriggerIn(23 * HOUR);

		// Switching off clears the alarm, and switching on again schedules it from the stored
		// time.
		Ui.tap(remind.findViewById(R.id.reminderCheckBtn));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		Ui.tap(remind.findViewById(R.id.reminderCheckBtn));
		assertFirstTriggerIn(23 * HOUR);

		// Firing the alarm's PendingIntent starts the service, which is then run by hand.
		alarms.peekNextScheduledAlarm().operation.send();
		Ui.idle();
		runStartedService();
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals(AddEntry.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

		Ui.tap(remind.findViewById(R.id.reminderCheckBtn));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		notifications.cancelAll();
		// With the reminder off, starting the service directly must post no notification.
		app.startService(new Intent(app, ReminderService.class));
		runStartedService();
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void aTimePickedAfterTheScreenIsRecreatedIsKept() {
		ActivityController<RemindMeActivity> remind = Ui.start(RemindMeActivity.class, null);
		Ui.tap(remind.get().findViewById(R.id.timeLay));
		// The screen is recreated while the picker is open, and the time picked afterwards must
		// still reach the new screen and the stored preference.
		remind.recreate();
		Ui.idle();
		Ui.pickTime(7, 30);
		assertEquals("07:30 AM", ((TextView) remind.get().findViewById(R.id.timeTV)).getText().toString());
		// The default of 20 is what would be read if the picked hour had not been stored.
		assertEquals(7, Ui.prefs().getInt("NotifyHour", 20));
	}

	private void runStartedService() {
		// Takes the next service start recorded by the application shadow, builds ReminderService
		// with that intent and runs one start command.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ReminderService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(ReminderService.class, started).create().startCommand(0, 1);
		// Every looper is idled, not only the main one, so work posted to any of them has run
		// before notifications are read.
		for (Looper looper : ShadowLooper.getAllLoopers())
			shadowOf(looper).idle();
	}

	/** One daily alarm, first due this long from now, to the minute (the seconds are dropped). */
	private void assertFirstTriggerIn(long delay) {
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(24 * HOUR, alarm.interval);
		// The alarm time drops the seconds, so it can fall up to a minute before now plus delay.
		// Example: at 10:15:40 with a one-hour delay, the alarm is at 11:15:00 and the gap is 59
		// min 20 s, inside the allowed window of more than 58 and at most 60 minutes.
		long in = alarm.triggerAtTime - Calendar.getInstance().getTimeInMillis();
		assertTrue("due in " + in, in > delay - 2 * MINUTE && in <= delay);
	}

	private static String hhmm(Calendar c) {
		// Builds the four-digit form, so 9:05 becomes "0905".
		return GlobalConfig.getDoubleDigitValue(c.get(Calendar.HOUR_OF_DAY)) + GlobalConfig.getDoubleDigitValue(c.get(Calendar.MINUTE));
	}
}
