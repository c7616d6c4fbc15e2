package com.apps.balli.moodtracker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

public class TimePickerFragment extends DialogFragment {
	
	int mHour, mMinute;
	Handler mHandler;
	public static final String HOUR = "Hour";
	public static final String MINUTE = "Minute";
	
	/**
	 * The chosen time is posted to this handler. The framework re-creates the fragment through the
	 * no-argument constructor, and the host then hands its handler on again.
	 */
	public TimePickerFragment(Handler h) {
		mHandler = h;
	}
	
	public TimePickerFragment() {
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle b = getArguments();
		// The arguments must hold HOUR and MINUTE; getArguments() returning null would throw here.
		mHour = b.getInt(HOUR);
		mMinute = b.getInt(MINUTE);
		
		// Send the chosen time back to the handler
        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				mHour = hourOfDay;
				mMinute = minute;
				
				Bundle b = new Bundle();
				b.putInt(HOUR, mHour);
				b.putInt(MINUTE, mMinute);
				// The reply Message carries only the bundle, with no what code, so the receiving
				// handler has to tell replies apart by their data.
				Message m = new Message();
				m.setData(b);
				mHandler.sendMessage(m);
			}
		};
        
        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(
        		getActivity(), listener, mHour, mMinute, DateFormat.is24HourFormat(getActivity()));
    }
}
