/*
 * Shows each activity returned by fetchAllActivities(null) as a tappable row with a coloured round
 * icon, and opens AddActivity to create a new activity or to edit the tapped one. onCreate opens
 * the database helper and wires the add button. Each onResume starts a showListAsync task: its
 * background step fills catArrList from the database, and its UI-thread step rebuilds catRowLay
 * from that list. onDestroy closes the helper and clears it, and onResume reopens it if it is
 * null.
 */
package com.apps.balli.moodtracker;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.balli.moodtracker.dataholder.ActivityDataHolder;

import java.util.ArrayList;

public class ActivityList extends AppCompatActivity {

	/**
	 * Written on the background thread by getAllCategoriesFromDB and read on the UI thread by
	 * getCatListRow. The read always comes second because onPostExecute runs only after
	 * doInBackground returns.
	 */
	ArrayList<ActivityDataHolder> catArrList;
	/**
	 * Holds each activity row followed by its one-pixel separator, and is emptied and refilled on
	 * every load.
	 */
	LinearLayout catRowLay;
	MoodTrackerDB mDbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.list);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		View toolbarShadow = findViewById(R.id.toolbar_shadow);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setVisibility(View.VISIBLE);
		toolbarShadow.setVisibility(View.VISIBLE);
		getSupportActionBar().setTitle(getString(R.string.activities));

		mDbHelper = new MoodTrackerDB(this);
		mDbHelper.open();

		catArrList = new ArrayList<ActivityDataHolder>();
		catRowLay = (LinearLayout) findViewById(R.id.cat_row);
		ImageButton addBtn = (ImageButton) findViewById(R.id.addBtn);
		addBtn.setBackgroundResource(0);
		addBtn.setBackgroundResource(R.drawable.add_btn_bg);

		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityList.this, AddActivity.class);
				// AddActivity treats a missing FROM_MOOD as a mood, so false must be sent to get
				// the caticon icon set and the activity titles.
				intent.putExtra("FROM_MOOD", false);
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
		if (mDbHelper == null) {
			mDbHelper = new MoodTrackerDB(this);
			mDbHelper.open();
		}
		// Loading here rather than in onCreate rebuilds the list after returning from an add, edit
		// or delete. A new task is created each time because an AsyncTask can be executed only
		// once.
		new showListAsync().execute("");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mDbHelper != null) {
			mDbHelper.close();
			mDbHelper = null;
		}
	}

	/**
	 * Clears the list first so that repeated resumes do not duplicate entries. The drawable is
	 * found by name: icon id 7 looks up "caticon7", and getIdentifier gives 0 if no such drawable
	 * exists.
	 */
	private void getAllCategoriesFromDB() {
		catArrList.clear();
		Cursor cursor = mDbHelper.fetchAllActivities(null);
		if (cursor != null && cursor.getCount() > 0) {
			// The cursor starts before the first row, so moveToNext visits every row in turn.
			while (cursor.moveToNext()) {
				ActivityDataHolder data = new ActivityDataHolder();
				data.setActivityId(cursor.getInt(cursor.getColumnIndexOrThrow("act_id")));
				data.setActivityName(cursor.getString(cursor.getColumnIndexOrThrow("act_name")));
				data.setActivityColor(cursor.getString(cursor.getColumnIndexOrThrow("act_color")));
				data.setActivityIconId(cursor.getInt(cursor.getColumnIndexOrThrow("act_icon")));
				data.setActivityImageResourceId(getResources().getIdentifier("caticon" + data.getActivityIconId(), "drawable", getPackageName()));
				catArrList.add(data);
			}
		}

		// Closed whether or not it had rows.
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Runs on the UI thread after the load. removeAllViews stops each resume from appending a
	 * second copy of the rows.
	 */
	private void getCatListRow() {
		catRowLay.removeAllViews();
		DisplayMetrics dm = GlobalConfig.getScreenWidthHeightInPixel(this);
		// The icon side is 11% of the screen width in whole pixels, e.g. 1080 * 11 / 100 = 118 px.
		int icon_width = dm.widthPixels * 11 / 100;

		for (int i = 0; i < catArrList.size(); i++) {
			final View listrowView = LayoutInflater.from(this)
					.inflate(R.layout.category_row, null);

			final TextView catName = (TextView) listrowView.findViewById(R.id.text);
			ImageButton catIcon = (ImageButton) listrowView.findViewById(R.id.colorView);
			catIcon.setBackgroundResource(R.drawable.circle_bg_medium);
			// The cast relies on circle_bg_medium being a shape drawable; mutate() gives each row's
			// background its own colour, which drawables of one resource otherwise share.
			GradientDrawable bgShape = (GradientDrawable) catIcon.getBackground().mutate();
			// The stored colour string goes through Color.parseColor, which throws
			// IllegalArgumentException for text it cannot parse.
			bgShape.setColor(Color.parseColor(catArrList.get(i).getActivityColor()));
			catIcon.setImageResource(catArrList.get(i).getActivityImageResourceId());

			catIcon.setLayoutParams(new RelativeLayout.LayoutParams(icon_width, icon_width));
			catIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

			catName.setText(catArrList.get(i).getActivityName());
			// The tag lets the click listener read this row's own data holder.
			listrowView.setTag(catArrList.get(i));
			catRowLay.addView(listrowView);

			// A full-width, one-pixel grey separator is added after every row, including the last
			// one.
			View hRow = new View(this);
			LinearLayout.LayoutParams hRowlay = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			hRow.setLayoutParams(hRowlay);

			hRow.setPadding(15, 5, 15, 5);
			hRow.setBackgroundColor(Color.LTGRAY);
			catRowLay.addView(hRow);

			// IS_UPDATE true makes AddActivity prefill these values, save through updateActivity,
			// and offer delete instead of cancel.
			listrowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityDataHolder data = (ActivityDataHolder) listrowView.getTag();
					Intent intent = new Intent();
					intent.putExtra("ACTIVITY_ID", data.getActivityId());
					intent.putExtra("ACTIVITY_NAME", data.getActivityName());
					intent.putExtra("ACTIVITY_COLOR", data.getActivityColor());
					intent.putExtra("ACTIVITY_ICON_ID", data.getActivityIconId());
					intent.setClass(ActivityList.this, AddActivity.class);
					intent.putExtra("IS_UPDATE", true);
					intent.putExtra("FROM_MOOD", false);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * The String type parameters carry nothing. doInBackground catches any exception and prints
	 * it, so onPostExecute still builds rows from whatever the list holds at that point.
	 */
	class showListAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Loads the activities from the database in the background
		 */
		protected String doInBackground(String... aurl) {
			try {
				getAllCategoriesFromDB();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onProgressUpdate(String... progress) {
		}

		/**
		 * Builds the list rows from the loaded activities
		 */
		@Override
		protected void onPostExecute(String unused) {
			getCatListRow();
		}
	}
}
