/*
 * Static helpers shared across the app. They hold the shared preferences handle, which activities
 * assign before use. They also format dates stored as "yyyyMMdd" and times stored as "HHmm" into
 * display text, copy database files for backups, and map a stored setting to a backup count.
 * Finally, they schedule or cancel the daily reminder broadcast. settings must be assigned before
 * getNumberOfBackupVal is called, since that method reads it directly.
 */
package com.apps.balli.moodtracker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.apps.balli.moodtracker.reminder.ReminderAlarmReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Calendar;

public class GlobalConfig {
	
	public static final String DIRECTORY = "Moodify";
	public static final String PREF = "myPref";	
	public static final String BACKUP = "Backups";
		
	public static SharedPreferences settings;
		
	public static String ROOT = "root";
	
	/**
	 * SetAlarm and cancelAlarm build the same intent with this request code, so cancelAlarm
	 * matches the PendingIntent that SetAlarm registered.
	 */
	private static final int ALARM_CODE = 0;
	public static final int DEFAULT_NOTIFY_HOUR = 20;
	public static final int DEFAULT_NOTIFY_MIN = 0;
	
	public static DisplayMetrics getScreenWidthHeightInPixel(Context ctx){
		WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
	
	public static boolean isExternalStorageReady(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return true;
		else return false;
	}
	
	/**
	 * Reads the year, month and day from fixed positions of a "yyyyMMdd" string. DAY_OF_WEEK runs
	 * from 1 for Sunday to 7, so subtracting 1 indexes weekStr from Sunday. The day is shown as
	 * stored, with any leading zero kept.
	 */
	public static String getFormattedDate(Context ctx, String date, boolean withYear){
		String[] weekStr = ctx.getResources().getStringArray(R.array.weekStr);
		Calendar c = Calendar.getInstance();
		c.set(Integer.parseInt(date.substring(0,4)), Integer.parseInt(date.substring(4,6))-1, Integer.parseInt(date.substring(6)));
		return weekStr[c.get(Calendar.DAY_OF_WEEK)-1]+ ", "+ date.substring(6)+ " "+ getFormattedMonth(ctx, date.substring(0,6), withYear);
	}
	
	public static String getCurrentYear(){
		return ""+ Calendar.getInstance().get(Calendar.YEAR);
	}
	
	public static String getCurrentMonth(){
		// MONTH is zero-based, so 1 is added and the value padded; the third month gives "03".
		return getCurrentYear()+getDoubleDigitValue(Calendar.getInstance().get(Calendar.MONTH)+1);
	}
	
	public static String getCurrentDate(){
		return getCurrentMonth()+getDoubleDigitValue(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
	}
	
	public static String getCurrentTime(){
		// Produces "HHmm" in 24-hour form; 9:05 in the evening gives "2105".
		return getDoubleDigitValue(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))+getDoubleDigitValue(Calendar.getInstance().get(Calendar.MINUTE));
	}
	
	public static String getFormattedTime(String time, boolean is24Hour){
		String hourOfDay = time.substring(0,2);
		String minute = time.substring(2);
		String amPmStr="";
		// "2105" becomes "21:05" with no AM/PM suffix.
		if(is24Hour){
			time = hourOfDay+":"+minute;
		} else {
			// AM & PM
			amPmStr ="AM";
			// Hours 12 to 23 have 12 subtracted, so "1430" gives "02:30 PM"; hour 0 reads 12 as on
			// a clock, so "1200" gives "12:00 PM" and "0015" gives "12:15 AM".
			if(Integer.parseInt(hourOfDay)>=12){
				hourOfDay = getDoubleDigitValue(Integer.parseInt(hourOfDay)-12);
				amPmStr ="PM";
			}
			if(hourOfDay.equals("00"))
				hourOfDay = "12";
			time = hourOfDay+":"+minute+" "+ amPmStr;
		}
		return time;
	}
	
	/**
	 * Pads single digits, so 7 gives "07" and 12 gives "12".
	 */
	public static String getDoubleDigitValue(int val){
		if(val<10)
			return "0"+val; 
		else return ""+val;
	}
	
	/**
	 * val is "yyyyMM"; the month indexes monthStr from 0, so "03" picks monthStr[2].
	 */
	public static String getFormattedMonth(Context context, String val, boolean withYear){
		String year = val.substring(0, 4);
		String month = val.substring(4, 6);
		String[] monthStr = context.getResources().getStringArray(R.array.monthStr);
		return withYear ? monthStr[Integer.parseInt(month)-1]+ ", "+ year : monthStr[Integer.parseInt(month)-1];
	}
	
	/**
	 * Copies the whole source file into dst, overwriting it; the finally block closes both
	 * channels even if the transfer throws.
	 */
	public static void copyDBFile(File src, File dst) throws IOException {
		FileChannel inChannel = new FileInputStream(src).getChannel();
		FileChannel outChannel = null;
		
			try {
				outChannel = new FileOutputStream(dst).getChannel();
				inChannel.transferTo(0, inChannel.size(), outChannel);
	    	
			} finally {
				if (inChannel != null)
					inChannel.close();

				if (outChannel != null)
					outChannel.close();
			}
	}
	
	// get number of backups to keep
	public static int getNumberOfBackupVal(){
		int backupCount = 5;
		// The stored value is a choice index, defaulting to 2. Indexes 0 to 5 map to 1, 3, 5, 10,
		// 20 and -1, and any other index keeps the starting 5.
		int val = GlobalConfig.settings.getInt("NumberOfBackupToKeep", 2);
		switch(val){
		case 0: backupCount = 1; break;
		case 1: backupCount = 3; break;
		case 2: backupCount = 5; break;
		case 3: backupCount = 10; break;
		case 4: backupCount = 20; break;
		case 5: backupCount = -1; break;
		}
		return backupCount;
	}
	
	/** Set the alarm here. */
	public static void SetAlarm(Context context, int notifyHour, int notifyMinute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, notifyHour);
		c.set(Calendar.MINUTE, notifyMinute); 
		c.set(Calendar.SECOND, 0);
		// At 21:00 with the default 20:00 reminder, the computed time has passed, so it moves one
		// day ahead. A time equal to now also moves, because after is false.
		if (!c.after(Calendar.getInstance()))
			c.add(Calendar.DAY_OF_YEAR, 1);
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, ReminderAlarmReceiver.class);
		// With the same intent and request code, scheduling again replaces the previous alarm
		// rather than adding a second one.
		PendingIntent pi = PendingIntent.getBroadcast(context, ALARM_CODE, i, PendingIntent.FLAG_UPDATE_CURRENT);
		// The start time is the next time the clock shows the chosen hour and minute, today or
		// tomorrow; after that the alarm repeats every day.
		am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
	}
	
	public static void cancelAlarm(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, ReminderAlarmReceiver.class);
		// The PendingIntent is rebuilt the same way as in SetAlarm so that AlarmManager finds and
		// removes the registered alarm.
		PendingIntent pi = PendingIntent.getBroadcast(context, ALARM_CODE, i, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
	}
	
	
}
