package com.apps.balli.moodtracker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Date picker opened on the "year", "month" and "day" arguments; the chosen date goes to the
 * listener given to setCallBack.
 */
public class DatePickerFragment extends DialogFragment {

	DatePickerDialog.OnDateSetListener ondateSet;

	public void setCallBack(DatePickerDialog.OnDateSetListener ondate) {
		ondateSet = ondate;
	}

	/**
	 * Arguments must be set before the dialog is shown. "month" is zero-based, as DatePickerDialog
	 * takes it, so 2 is March.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle b = getArguments();
		return new DatePickerDialog(getActivity(), ondateSet, b.getInt("year"), b.getInt("month"), b.getInt("day"));
	}
}
