/*
 * Builds one row view per mood from the database each time the screen resumes, and rebuilds all of
 * them after any reorder. moodArrList holds the moods in the order fetchAllMoods returns them, and
 * each row's buttons and click listener capture that row's index and mood. Moving a row swaps the
 * stored order of two neighbouring moods through the DB and then redraws from fresh data, so the
 * list and the views never keep stale orders.
 */
package com.apps.balli.moodtracker;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.balli.moodtracker.dataholder.MoodDataHolder;

import java.util.ArrayList;

/**
 * Lists the moods in mood_order. Tapping a row opens AddActivity to edit that mood, the add
 * button opens it for a new one, and each row can move its mood one place up or down.
 */
public class MoodList extends AppCompatActivity {

	/**
	 * Cleared and refilled by showMoods; a row index is a position in this list.
	 */
	ArrayList<MoodDataHolder> moodArrList;
	/**
	 * The container that receives the mood rows and the one-pixel dividers between them.
	 */
	LinearLayout moodRowLay;
	/**
	 * Opened in onCreate or onResume and closed and set to null in onDestroy; null means no open
	 * DB.
	 */
	MoodTrackerDB mDbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setVisibility(View.VISIBLE);
		findViewById(R.id.toolbar_shadow).setVisibility(View.VISIBLE);
		getSupportActionBar().setTitle(getString(R.string.moods));

		// Opened here before onResume runs, since onResume calls showMoods, which needs the DB.
		mDbHelper = new MoodTrackerDB(this);
		mDbHelper.open();

		moodArrList = new ArrayList<MoodDataHolder>();
		moodRowLay = (LinearLayout) findViewById(R.id.cat_row);
		findViewById(R.id.addBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoodList.this, AddActivity.class);
				intent.putExtra("FROM_MOOD", true);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Opens a new helper only when the field has been cleared, so a normal resume reuses the
		// one from onCreate.
		if (mDbHelper == null) {
			mDbHelper = new MoodTrackerDB(this);
			mDbHelper.open();
		}
		// Reloads so that moods added, edited or deleted in AddActivity show up.
		showMoods();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mDbHelper != null) {
			mDbHelper.close();
			mDbHelper = null;
		}
	}

	private void showMoods() {
		moodArrList.clear();
		moodRowLay.removeAllViews();
		// All old rows are dropped first, so calling this again does not duplicate rows.
		Cursor cursor = mDbHelper.fetchAllMoods(false);
		while (cursor.moveToNext()) {
			MoodDataHolder data = new MoodDataHolder();
			data.setMoodId(cursor.getInt(cursor.getColumnIndexOrThrow("mood_id")));
			data.setMoodName(cursor.getString(cursor.getColumnIndexOrThrow("mood_name")));
			data.setMoodColor(cursor.getString(cursor.getColumnIndexOrThrow("mood_color")));
			data.setMoodIconId(cursor.getInt(cursor.getColumnIndexOrThrow("mood_icon")));
			data.setMoodOrder(cursor.getInt(cursor.getColumnIndexOrThrow("mood_order")));
			// The icon drawable is found by its name, "moodicon" plus the stored icon id;
			// getIdentifier returns 0 when no such drawable exists.
			data.setMoodImageResourceId(getResources().getIdentifier("moodicon" + data.getMoodIconId(), "drawable", getPackageName()));
			moodArrList.add(data);
		}
		cursor.close();

		// Icons are square at 11% of the screen width; for example, 1080 pixels gives 118.
		int iconWidth = GlobalConfig.getScreenWidthHeightInPixel(this).widthPixels * 11 / 100;
		for (int i = 0; i < moodArrList.size(); i++) {
			// The index is final so the up and down listeners can capture it; each row keeps the
			// position it had when it was drawn.
			final int index = i;
			final MoodDataHolder mood = moodArrList.get(i);
			View rowView = LayoutInflater.from(this).inflate(R.layout.mood_row, moodRowLay, false);

			ImageButton moodIcon = (ImageButton) rowView.findViewById(R.id.colorView);
			// mutate gives this button its own copy of the background, so tinting one mood's
			// circle does not recolour the other rows that use the same drawable.
			moodIcon.setBackgroundResource(R.drawable.circle_bg_medium);
			((GradientDrawable) moodIcon.getBackground().mutate()).setColor(Color.parseColor(mood.getMoodColor()));
			moodIcon.setImageResource(mood.getMoodImageResourceId());
			moodIcon.setLayoutParams(new RelativeLayout.LayoutParams(iconWidth, iconWidth));
			moodIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			((TextView) rowView.findViewById(R.id.text)).setText(mood.getMoodName());

			View upBtn = rowView.findViewById(R.id.upBtn);
			// The first row cannot move up and the last cannot move down, so swapWithNeighbour is
			// only reached with a neighbour that is inside the list.
			upBtn.setEnabled(i > 0);
			upBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					swapWithNeighbour(index, index - 1);
				}
			});
			View downBtn = rowView.findViewById(R.id.downBtn);
			downBtn.setEnabled(i < moodArrList.size() - 1);
			downBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					swapWithNeighbour(index, index + 1);
				}
			});

			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MoodList.this, AddActivity.class);
					intent.putExtra("IS_UPDATE", true);
					intent.putExtra("FROM_MOOD", true);
					intent.putExtra("MOOD_ID", mood.getMoodId());
					intent.putExtra("MOOD_NAME", mood.getMoodName());
					intent.putExtra("MOOD_COLOR", mood.getMoodColor());
					intent.putExtra("MOOD_ICON_ID", mood.getMoodIconId());
					intent.putExtra("MOOD_ORDER", mood.getMoodOrder());
					startActivity(intent);
				}
			});
			moodRowLay.addView(rowView);

			// A one-pixel light grey divider is added after every row, including the last one.
			View hRow = new View(this);
			hRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
			hRow.setBackgroundColor(Color.LTGRAY);
			moodRowLay.addView(hRow);
		}
	}

	private void swapWithNeighbour(int index, int neighbour) {
		MoodDataHolder mood = moodArrList.get(index);
		MoodDataHolder other = moodArrList.get(neighbour);
		// Both ids and both current orders go to the DB, which exchanges the two moods' positions.
		mDbHelper.swapPosition(mood.getMoodId(), other.getMoodId(), mood.getMoodOrder(), other.getMoodOrder());
		// The list is read again from the DB, so the indices and orders captured by every row come
		// from the new ordering.
		showMoods();
	}
}
