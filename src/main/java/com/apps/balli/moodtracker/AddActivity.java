/*
 * A form for creating, editing or deleting either a mood or an activity. The FROM_MOOD extra
 * chooses which (mood when absent), and IS_UPDATE chooses edit or new (new when absent). onCreate
 * picks the icon set, fills imageIDs for the grid, wires the grid and the colour picker, and in
 * update mode prefills name, colour and icon from the extras. selectedColor and selectedIconId
 * hold the current choice, which the grid, the picker and the save action share. The menu saves
 * through the add or update methods of MoodTrackerDB. In update mode it can instead delete after a
 * confirmation, and the "mood_order" preference tracks the order given to new moods.
 */
package com.apps.balli.moodtracker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.apps.balli.moodtracker.colorpicker.ColorPickerDialog;

public class AddActivity extends AppCompatActivity {

	/**
	 * Sizes imageIDs for the "moodicon" set; any index without a matching drawable gets id 0.
	 */
	private static final int NO_OF_MOOD_ICONS = 20;
	/**
	 * Sizes imageIDs for the "caticon" set, with the same lookup by name.
	 */
	private static final int NO_OF_ACTIVITY_ICONS = 112;

	EditText catET;
	ImageButton catIcon;
	LinearLayout fillColorView;

	/**
	 * The prefix that, followed by the icon index, names a drawable, e.g. "caticon" + 5.
	 */
	String iconName;
	/**
	 * Kept as a "#RRGGBB" string because that form is passed to the database and to
	 * Color.parseColor.
	 */
	String selectedColor = "#F40000";
	/**
	 * The grid position of the chosen icon. It starts at 0, which matches the default icon
	 * moodicon0 or caticon0.
	 */
	int selectedIconId;
	int[] imageIDs;

	int iconWidth;

	MoodTrackerDB mDbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_activity);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mDbHelper = new MoodTrackerDB(this);
		mDbHelper.open();
		// Set here because both saving and deleting a mood read and write "mood_order" through
		// this shared field.
		GlobalConfig.settings = getSharedPreferences(GlobalConfig.PREF, MODE_PRIVATE);
		int defaultIconId;
		if (getIntent().getBooleanExtra("FROM_MOOD", true)) {
			imageIDs = new int[NO_OF_MOOD_ICONS];
			iconName = "moodicon";
			defaultIconId = R.drawable.moodicon0;
		} else {
			imageIDs = new int[NO_OF_ACTIVITY_ICONS];
			iconName = "caticon";
			defaultIconId = R.drawable.caticon0;
		}

		DisplayMetrics dm = GlobalConfig.getScreenWidthHeightInPixel(this);
		// Also sizes the cells of the icon grid in ImageAdapter.
		iconWidth = dm.widthPixels * 11 / 100;

		fillColorView = (LinearLayout) findViewById(R.id.fillColorView);
		fillColorView.setBackgroundColor(Color.parseColor(selectedColor));
		catET = (EditText) findViewById(R.id.categoryTV);
		catIcon = (ImageButton) findViewById(R.id.icon);
		catIcon.setImageResource(defaultIconId);

		catIcon.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, iconWidth));
		catIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		catIcon.setBackgroundResource(R.drawable.circle_bg_medium);
		// mutate() gives this button its own copy of the shape, so recolouring it leaves other
		// users of the resource unchanged.
		GradientDrawable bgShape = (GradientDrawable) catIcon.getBackground().mutate();
		bgShape.setColor(Color.parseColor(selectedColor));

		GridView gridview = (GridView) findViewById(R.id.gridview);
		// Must run after imageIDs and iconName are set and before the adapter reads imageIDs.
		getIcons();
		gridview.setAdapter(new ImageAdapter(this));

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position is also the icon index, because getIcons fills imageIDs in index
				// order.
				selectedIconId = position;
				catIcon.setImageResource(getResources().getIdentifier(iconName + selectedIconId, "drawable", getPackageName()));
			}
		});

		fillColorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ColorPickerDialog colorPickerDialog = new ColorPickerDialog(AddActivity.this,
						Color.parseColor(selectedColor), new ColorPickerDialog.OnColorPickerListener() {
					// Masking with 0xFFFFFF drops the alpha byte before formatting, e.g.
					// 0xFF3366CC becomes "#3366CC", so six hex digits are always stored.
					@Override
					public void onOk(ColorPickerDialog dialog, int color) {
						// color is the color selected by the user.
						selectedColor = String.format("#%06X", (0xFFFFFF & color));
						fillColorView.setBackgroundColor(Color.parseColor(selectedColor));

						// The background is reset and mutated again so that only this button takes
						// the new colour.
						catIcon.setBackgroundResource(R.drawable.circle_bg_medium);
						GradientDrawable bgShape = (GradientDrawable) catIcon.getBackground().mutate();
						bgShape.setColor(Color.parseColor(selectedColor));
					}

					@Override
					public void onCancel(ColorPickerDialog dialog) {
						// cancel was selected by the user
					}
				});
				colorPickerDialog.show();
			}
		});

		// Update mode: the extras replace the defaults set above, so the colour and icon are
		// applied again. A missing icon id falls back to index 0.
		if (getIntent().getBooleanExtra("IS_UPDATE", false)) {
			String allName;
			if (getIntent().getBooleanExtra("FROM_MOOD", true)) {
				allName = getIntent().getStringExtra("MOOD_NAME");
				selectedColor = getIntent().getStringExtra("MOOD_COLOR");
				selectedIconId = getIntent().getIntExtra("MOOD_ICON_ID", 0);
				getSupportActionBar().setTitle(getString(R.string.edit_mood));
			} else {
				allName = getIntent().getStringExtra("ACTIVITY_NAME");
				selectedColor = getIntent().getStringExtra("ACTIVITY_COLOR");
				selectedIconId = getIntent().getIntExtra("ACTIVITY_ICON_ID", 0);
				getSupportActionBar().setTitle(getString(R.string.edit_activity));
			}

			catET.setText(allName);
			fillColorView.setBackgroundColor(Color.parseColor(selectedColor));
			catIcon.setImageResource(getResources().getIdentifier(iconName + selectedIconId, "drawable", getPackageName()));
			catIcon.setBackgroundResource(R.drawable.circle_bg_medium);
			GradientDrawable bgShape1 = (GradientDrawable) catIcon.getBackground().mutate();
			bgShape1.setColor(Color.parseColor(selectedColor));
		} else {
			if (getIntent().getBooleanExtra("FROM_MOOD", true)) {
				getSupportActionBar().setTitle(getString(R.string.new_mood));
			} else {
				getSupportActionBar().setTitle(getString(R.string.new_activity));
			}
		}
	}

	/**
	 * Supplies one grid cell per entry of imageIDs; the item and its id are both just the
	 * position.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;

		public ImageAdapter(Context c) {
			context = c;
		}

		public int getCount() {
			return imageIDs.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		// create a new ImageView for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Size, padding and the grey circle are set only on new views. Recycled views keep
			// them, and only their image changes.
			if (convertView == null) {
				// if it's not recycled, initialize some attributes
				imageView = new ImageView(context);
				imageView.setLayoutParams(new AbsListView.LayoutParams(iconWidth, iconWidth));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(5, 5, 5, 5);
				imageView.setBackgroundResource(R.drawable.circle_bg_medium);
				GradientDrawable bgShape1 = (GradientDrawable) imageView.getBackground().mutate();
				bgShape1.setColor(Color.LTGRAY);
			} else {
				imageView = (ImageView) convertView;
			}

			imageView.setImageResource(imageIDs[position]);
			return imageView;
		}
	}

	/**
	 * Resolves each index to its drawable id by name, e.g. index 3 in the mood set looks up
	 * "moodicon3".
	 */
	private void getIcons() {
		for (int i = 0; i < imageIDs.length; i++) {
			int id = getResources().getIdentifier(iconName + i, "drawable", getPackageName());
			imageIDs[i] = id;
		}
	}

	/**
	 * Only moods get the message text; deleting an activity shows the title alone.
	 */
	private void showDialogForDelete() {
		String msg = getString(R.string.delete_mood_msg);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.delete_confirmation));
		if (getIntent().getBooleanExtra("FROM_MOOD", true)) {
			builder.setMessage(msg);
		}
		builder.setCancelable(true).setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (getIntent().getBooleanExtra("FROM_MOOD", true)) {
							// Deleting a mood also takes its order value, and -1 is used when the
							// extra is absent. deleteMood closes the gap, so the counter that gives
							// new moods their order goes down by one too.
							if (mDbHelper.deleteMood(getIntent().getIntExtra("MOOD_ID", -1), getIntent().getIntExtra("MOOD_ORDER", -1)))
								GlobalConfig.settings.edit().putInt("mood_order", GlobalConfig.settings.getInt("mood_order", 0) - 1).commit();
						} else {
							// Activities have no order value, so the counter is left alone here.
							mDbHelper.deleteActivity(getIntent().getIntExtra("ACTIVITY_ID", -1));
						}
						// Finishing returns to the list screen, which reloads in its onResume.
						finish();
					}
				}).setNegativeButton(android.R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alert = builder.create();
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mDbHelper == null) {
			mDbHelper = new MoodTrackerDB(this);
			mDbHelper.open();
		}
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
	 * In update mode the cancel item is turned into a delete item, which onOptionsItemSelected
	 * handles through showDialogForDelete.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		if (getIntent().getBooleanExtra("IS_UPDATE", false)) {
			MenuItem deleteItem = menu.findItem(R.id.cancelBtn);
			deleteItem.setIcon(R.drawable.ic_action_discard).setTitle(getString(R.string.delete));
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Not a return: after finish() the code still checks the other ids and then calls super.
		if (id == android.R.id.home)
			finish();

		if (id == R.id.cancelBtn) {
			if (getIntent().getBooleanExtra("IS_UPDATE", false)) {
				showDialogForDelete();
			} else {
				finish();
			}
		} else if (id == R.id.saveBtn) {
			String name = catET.getText().toString().trim();
			// An empty or blank name saves nothing and keeps the screen open.
			if (name == null || name.length() <= 0) {
				return super.onOptionsItemSelected(item);
			}

			if (getIntent().getBooleanExtra("IS_UPDATE", false)) {
				if (getIntent().getBooleanExtra("FROM_MOOD", true)) {
					// The id comes from the extras; -1 is passed if it is absent.
					int _id = getIntent().getIntExtra("MOOD_ID", -1);
					mDbHelper.updateMood(_id, name, selectedColor, selectedIconId);
				} else {
					int _id = getIntent().getIntExtra("ACTIVITY_ID", -1);
					mDbHelper.updateActivity(_id, name, selectedColor, selectedIconId);
				}
			} else {
				if (getIntent().getBooleanExtra("FROM_MOOD", true)) {
					// The counter is read before it is incremented, so the first mood gets order
					// 0, the next gets 1, and so on.
					mDbHelper.addMood(name, selectedColor, selectedIconId, GlobalConfig.settings.getInt("mood_order", 0));
					// increasing the mood position
					SharedPreferences.Editor editor = GlobalConfig.settings.edit();
					editor.putInt("mood_order", GlobalConfig.settings.getInt("mood_order", 0) + 1);
					editor.commit();
				} else {
					mDbHelper.addActivity(name, selectedColor, selectedIconId);
				}
			}
			// Finishing after the save sends the user back to the list.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
