/*
 * Builds the dialog's view in code: a colour swatch and three sliders from 0 to 255, one each for
 * red, green and blue, all starting from the given colour. Every slider change rebuilds the colour
 * from all three sliders and repaints the swatch. The OK button reports the current colour to the
 * listener, and Cancel reports only the dialog.
 */
package com.apps.balli.moodtracker.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks any colour with a red, a green and a blue slider, starting from the given colour; a
 * swatch above them shows the colour picked so far.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

	public interface OnColorPickerListener {
		void onOk(ColorPickerDialog dialog, int color);

		void onCancel(ColorPickerDialog dialog);
	}

	/**
	 * The tint of each slider, in the same order as the channels array: red, green, blue.
	 */
	private static final int[] CHANNEL_COLORS = { Color.RED, Color.GREEN, Color.BLUE };

	private final View swatch;
	private final SeekBar[] channels = new SeekBar[3];
	/**
	 * Starts as the given colour, which may have its own alpha, and becomes an opaque Color.rgb
	 * value after the first slider change. OK without any change therefore returns the initial
	 * colour unchanged.
	 */
	private int color;

	public ColorPickerDialog(Context context, int initialColor, final OnColorPickerListener listener) {
		super(context);
		color = initialColor;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(40, 40, 40, 40);
		swatch = new View(context);
		swatch.setBackgroundColor(color);
		// The swatch fills the width and is 120 pixels tall; the layout padding of 40 is also in
		// pixels.
		layout.addView(swatch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));

		int[] values = { Color.red(color), Color.green(color), Color.blue(color) };
		for (int i = 0; i < channels.length; i++) {
			channels[i] = new SeekBar(context);
			// 255 is the largest value of a colour channel, so slider progress maps directly to
			// the channel value.
			channels[i].setMax(255);
			channels[i].setProgress(values[i]);
			channels[i].setProgressTintList(ColorStateList.valueOf(CHANNEL_COLORS[i]));
			layout.addView(channels[i]);
		}
		// Listeners are attached only after every slider exists and holds its start value.
		// onProgressChanged reads all three sliders, so a callback during the loop above would hit
		// a slot that has not been created yet.
		for (SeekBar channel : channels)
			channel.setOnSeekBarChangeListener(this);
		setView(layout);

		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Reads the field when the button is pressed, so the listener gets the latest
				// slider colour.
				listener.onOk(ColorPickerDialog.this, color);
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onCancel(ColorPickerDialog.this);
			}
		});
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Whichever slider moved, the colour is rebuilt from all three; for example progress
		// values 255, 128 and 0 give an opaque orange.
		color = Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
		swatch.setBackgroundColor(color);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
