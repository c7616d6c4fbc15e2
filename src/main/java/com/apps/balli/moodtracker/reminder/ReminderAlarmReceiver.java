package com.apps.balli.moodtracker.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily alarm set in GlobalConfig.SetAlarm and starts ReminderService, which posts
 * the reminder.
 */
public class ReminderAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The alarm intent's extras are not passed on, and ReminderService gets a new, empty
		// intent.
		context.startService(new Intent(context, ReminderService.class));
	}
}
