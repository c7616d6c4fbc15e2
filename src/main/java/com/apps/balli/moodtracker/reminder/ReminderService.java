/*
 * On each intent it reads the reminder flag from shared preferences and, if the flag is on, posts
 * a notification that opens AddEntry. A single static, reference-counted partial wake lock keeps
 * the CPU awake while this runs. acquireLock and releaseLock are public, so a caller can also take
 * the lock before starting the service; each acquire needs one matching release.
 */
package com.apps.balli.moodtracker.reminder;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.apps.balli.moodtracker.AddEntry;
import com.apps.balli.moodtracker.GlobalConfig;
import com.apps.balli.moodtracker.R;

public class ReminderService extends IntentService
{
	/*
	 * The fields corresponding indicating the reminder option on 
	 * Options Page
	 */
	boolean isNotifyOn;
	NotificationManager mNM;	

	public ReminderService()
	{
		super("ReminderService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
	    // Acquired before the try, so the release in finally only runs once the lock is held.
	    acquireLock(this);
	    try
	    {
		    // Getting stored reminder value from Shared Pref
	    	GlobalConfig.settings = getSharedPreferences(GlobalConfig.PREF, MODE_PRIVATE);
	    	// A missing key reads as false, so no notification is sent.
	    	isNotifyOn = GlobalConfig.settings.getBoolean("IS_REMINDER_ON", false);
	    	if (isNotifyOn)
	    			sendNotification(this);
	    }
	    finally
	    {
	    	releaseLock(this);
	    }
	}
	
	@SuppressWarnings("deprecation")
	private void sendNotification(Context myCtx)
	{
		// The cast keeps the low 32 bits of the time, giving each PendingIntent a request code
		// that changes from call to call.
		int requestID = (int) System.currentTimeMillis();
		
		Intent notificationIntent = new Intent(myCtx, AddEntry.class);
		// If AddEntry is already on top it is reused instead of a second copy being started.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		PendingIntent contentIntent = PendingIntent.getActivity(myCtx, requestID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		mNM = (NotificationManager) myCtx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification noti = new Notification.Builder(myCtx)
	        .setContentIntent(contentIntent)
	        .setSmallIcon(R.drawable.ic_launcher)
	        .setWhen(System.currentTimeMillis())
	        .setAutoCancel(true)
	        .setDefaults(Notification.DEFAULT_ALL)
	        .setContentTitle(getString(R.string.app_name))
	        .setContentText(getString(R.string.notify_str)).build();
		// The fixed id 0 makes each new reminder replace the previous one.
		mNM.notify(0, noti); 
	}
	
    private static PowerManager.WakeLock lock = null;
    /**
     * Synchronized, so concurrent first callers still share one lock instance.
     */
    private static synchronized PowerManager.WakeLock getLock(Context context)
    {
        if (lock == null)
        {
            PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            lock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
            // With reference counting, the lock is freed only once releases match acquires.
            lock.setReferenceCounted(true);
        }
        return lock;
    }

    public static void acquireLock(Context context)
    {
    	getLock(context).acquire();
    }

    public static void releaseLock(Context context)
    {
    	getLock(context).release();
    }

}
