/*
 * Lets the user pick a daily reminder time and turn the reminder on or off, keeping both in the
 * shared GlobalConfig.settings preferences under NotifyHour, NotifyMinute and IS_REMINDER_ON.
 * onCreate loads those values into the time label and checkbox. Tapping the time row opens a
 * TimePickerFragment, whose result arrives as a Message on mHandler. The handler saves the new
 * time and, only when the reminder is on, replaces the alarm; the checkbox sets or cancels the
 * alarm from the stored time. GlobalConfig.settings must be assigned in onCreate before either
 * callback runs.
 */
package com.apps.balli.moodtracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class RemindMeActivity extends AppCompatActivity {
    TextView timeTV;
    /**
     * Created with the activity, so messages are handled on that thread's looper and may update
     * timeTV directly; the picked hour and minute come in the message's data bundle.
     */
    Handler mHandler = new Handler()
    {
        public void handleMessage(Message m)
        {
            Bundle b = m.getData();
            int mHour = b.getInt(TimePickerFragment.HOUR);
            int mMinute = b.getInt(TimePickerFragment.MINUTE);
            // Joins the hour text and the minute text into one string, hour first, which
            // getFormattedTime turns into the label text.
            String selectedTime = GlobalConfig.getDoubleDigitValue(mHour)+
                    GlobalConfig.getDoubleDigitValue(mMinute);
            timeTV.setText(GlobalConfig.getFormattedTime(selectedTime,false));
            SharedPreferences.Editor edit = GlobalConfig.settings.edit();
            edit.putInt("NotifyHour", mHour);
            edit.putInt("NotifyMinute", mMinute);
            // commit writes synchronously, so the new time is stored before the alarm is
            // rescheduled below.
            edit.commit();

            // Reschedule the alarm for the newly picked time
            if(GlobalConfig.settings.getBoolean("IS_REMINDER_ON",false))
            {
                // When the reminder is off the new time is only saved; the checkbox listener reads
                // it back when the reminder is later turned on.
                GlobalConfig.cancelAlarm(RemindMeActivity.this);
                GlobalConfig.SetAlarm(RemindMeActivity.this, mHour, mMinute);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_me);
        // A picker re-created with the screen comes back without its handler.
        TimePickerFragment timePicker = (TimePickerFragment) getSupportFragmentManager().findFragmentByTag("time_picker");
        if (timePicker != null)
            timePicker.mHandler = mHandler;
        // Assigned here, before the reads below and before any handler message or click can use
        // it.
        GlobalConfig.settings = getSharedPreferences(GlobalConfig.PREF, Context.MODE_PRIVATE);

        timeTV = (TextView) findViewById(R.id.timeTV);
        // The checkbox listener reads the same defaults, so the time shown is the time the alarm
        // is set for.
        String time = GlobalConfig.getDoubleDigitValue(GlobalConfig.settings.getInt("NotifyHour",GlobalConfig.DEFAULT_NOTIFY_HOUR))+
                GlobalConfig.getDoubleDigitValue(GlobalConfig.settings.getInt("NotifyMinute",GlobalConfig.DEFAULT_NOTIFY_MIN));
        timeTV.setText(GlobalConfig.getFormattedTime(time,false));
        LinearLayout ll = (LinearLayout) findViewById(R.id.timeLay);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });

        CheckBox reminderChk = (CheckBox) findViewById(R.id.reminderCheckBtn);
        reminderChk.setChecked(GlobalConfig.settings.getBoolean("IS_REMINDER_ON", false));
        reminderChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor edit = GlobalConfig.settings.edit();
                // Stores the checkbox's new state first, so IS_REMINDER_ON already matches when
                // the alarm is set or cancelled.
                edit.putBoolean("IS_REMINDER_ON", ((CheckBox) v).isChecked());
                edit.commit();
                if(((CheckBox) v).isChecked())
                {
                    GlobalConfig.SetAlarm(RemindMeActivity.this,
                            GlobalConfig.settings.getInt("NotifyHour",GlobalConfig.DEFAULT_NOTIFY_HOUR),
                            GlobalConfig.settings.getInt("NotifyMinute",GlobalConfig.DEFAULT_NOTIFY_MIN));

                }
                else
                {
                    GlobalConfig.cancelAlarm(RemindMeActivity.this);
                }
            }
        });

    }

    void showTimePicker()
    {
        // The picker opens at the current clock time, not at the saved reminder time shown in
        // timeTV.
        Bundle b = new Bundle();
        b.putInt(TimePickerFragment.HOUR, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        b.putInt(TimePickerFragment.MINUTE, Calendar.getInstance().get(Calendar.MINUTE));
        // The picker reports its result back through mHandler, using the bundle keys HOUR and
        // MINUTE.
        TimePickerFragment timePicker = new TimePickerFragment(mHandler);
        timePicker.setArguments(b);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Added under the tag time_picker, the same tag onCreate searches for to reattach mHandler
        // after re-creation.
        ft.add(timePicker, "time_picker");
        ft.commit();
    }

}
