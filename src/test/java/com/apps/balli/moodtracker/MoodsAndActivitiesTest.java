/*
 * Drives the mood and activity editors end to end. Items are added, moved, renamed and deleted
 * through AddActivity, and the test then checks the row texts, icon colours, icon drawables, the
 * stored mood_order values and the lists offered by AddEntry. The helpers add, open, pickColor and
 * save chain the screens together. Every tap that starts a screen is followed by Ui.next, and
 * every return to a list goes through Ui.back, which pauses and resumes the list. The row checks
 * that follow depend on the list showing what was just saved.
 */
package com.apps.balli.moodtracker;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.apps.balli.moodtracker.colorpicker.ColorPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoodsAndActivitiesTest {

	/**
	 * These are compared against Ui.color of the row icons. pickColor sets one slider per channel,
	 * so each value must round-trip through 0–255 red, green and blue.
	 */
	private static final int YELLOW = Color.rgb(255, 193, 7), GREEN = Color.rgb(46, 125, 50),
			BLUE = Color.rgb(21, 101, 192), RED = Color.rgb(198, 40, 40), PURPLE = Color.rgb(106, 27, 154);

	@Before
	public void setUp() {
		// Running AsyncTasks in line means list loads have finished by the time a tap returns.
		Ui.inline();
	}

	@Test
	public void addMoveRenameAndDeleteMoodsAndActivities() throws Exception {
		ActivityController<MainActivity> main = Ui.start(MainActivity.class, null);
		ActivityController<MoodList> moods = Ui.setting(main, "kMood", MoodList.class);
		add(moods, "Happy", YELLOW, 2);
		add(moods, "Calm", GREEN, 5);
		add(moods, "Sad", BLUE, 9);
		View rows = moods.get().findViewById(R.id.cat_row);
		// New moods go after the existing ones, so the rows keep the order in which they were
		// added.
		assertEquals(asList("Happy", "Calm", "Sad"), Ui.texts(rows, R.id.text));

		// Moving index 2 up swaps it with index 1, so Happy, Calm, Sad becomes Happy, Sad, Calm.
		// The top row cannot move up, so its up button must be disabled.
		Ui.tap(Ui.all(rows, R.id.upBtn).get(2));
		assertEquals(asList("Happy", "Sad", "Calm"), Ui.texts(rows, R.id.text));
		assertFalse(Ui.all(rows, R.id.upBtn).get(0).isEnabled());

		// After the move, row 2 is Calm.
		AddActivity rename = open(moods, 2);
		assertEquals("Calm", ((EditText) rename.findViewById(R.id.categoryTV)).getText().toString());
		// The red chosen here is dropped by the negative button, so Relaxed keeps GREEN, as the
		// colour check further down expects.
		ColorPickerDialog picker = pickColor(rename, RED);
		Ui.tap(picker.getButton(DialogInterface.BUTTON_NEGATIVE));
		((EditText) rename.findViewById(R.id.categoryTV)).setText("Relaxed");
		save(rename, moods);

		AddActivity delete = open(moods, 0);
		// The delete menu item asks for confirmation. Its positive button removes Happy and closes
		// the editor.
		shadowOf(delete).clickMenuItem(R.id.cancelBtn);
		Ui.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(delete.isFinishing());
		Ui.back(moods);
		add(moods, "Angry", RED, 0);

		// Happy is gone and Angry is appended after Relaxed.
		assertEquals(asList("Sad", "Relaxed", "Angry"), Ui.texts(rows, R.id.text));
		List<Integer> colors = new ArrayList<Integer>();
		for (View icon : Ui.all(rows, R.id.colorView))
			colors.add(Ui.color(icon));
		assertEquals(asList(BLUE, GREEN, RED), colors);
		// The grid position passed to add picks the drawable. Sad was added with icon 9 and shows
		// moodicon9.
		assertEquals(R.drawable.moodicon9, shadowOf(((ImageButton) Ui.all(rows, R.id.colorView).get(0)).getDrawable()).getCreatedFromResId());
		MoodTrackerDB db = Ui.db();
		Cursor cursor = db.fetchAllMoods(false);
		// After one move, one delete and one add, mood_order must still run 0, 1, 2 with no gap.
		for (int order = 0; cursor.moveToNext(); order++)
			assertEquals(order, cursor.getInt(cursor.getColumnIndexOrThrow("mood_order")));
		cursor.close();
		db.close();

		ActivityController<ActivityList> activities = Ui.setting(main, "kActivity", ActivityList.class);
		add(activities, "Walk", GREEN, 7);
		add(activities, "Read", PURPLE, 40);
		View activityRows = activities.get().findViewById(R.id.cat_row);
		// Walk was added first, yet the rows are expected as Read then Walk. Row 1 is therefore
		// Walk, as the open call below confirms.
		assertEquals(asList("Read", "Walk"), Ui.texts(activityRows, R.id.text));
		List<View> activityIcons = Ui.all(activityRows, R.id.colorView);
		assertEquals(PURPLE, Ui.color(activityIcons.get(0)));
		assertEquals(GREEN, Ui.color(activityIcons.get(1)));
		assertEquals(R.drawable.caticon40, shadowOf(((ImageButton) activityIcons.get(0)).getDrawable()).getCreatedFromResId());
		AddActivity editActivity = open(activities, 1);
		assertEquals("Walk", ((EditText) editActivity.findViewById(R.id.categoryTV)).getText().toString());

		// AddEntry lists the moods and activities in the same order as their settings lists.
		AddEntry entry = Ui.start(AddEntry.class, null).get();
		assertEquals(asList("Sad", "Relaxed", "Angry"), Ui.texts(entry.findViewById(R.id.moodLay), R.id.label));
		assertEquals(asList("Read", "Walk"), Ui.texts(entry.findViewById(R.id.activityLay), R.id.label));
	}

	@Test
	public void aBlankNameIsNotSaved() {
		// A name of only spaces must not finish the screen, store a mood or advance the mood_order
		// counter kept in the preferences.
		AddActivity add = Ui.start(AddActivity.class, null).get();
		((EditText) add.findViewById(R.id.categoryTV)).setText("   ");
		shadowOf(add).clickMenuItem(R.id.saveBtn);
		assertFalse(add.isFinishing());
		MoodTrackerDB db = Ui.db();
		assertEquals(0, db.fetchAllMoods(false).getCount());
		db.close();
		assertEquals(0, Ui.prefs().getInt("mood_order", 0));
	}

	@Test
	public void deleteMoodClosesTheGapAndSwapExchangesOrders() {
		MoodTrackerDB db = Ui.db();
		// addMood returns the row id, and its last argument is the mood's order.
		int a = (int) db.addMood("a", "#000000", 0, 0);
		int b = (int) db.addMood("b", "#000000", 0, 1);
		int c = (int) db.addMood("c", "#000000", 0, 2);
		db.addMood("d", "#000000", 0, 3);
		// Deleting b at order 1 moves every later mood down by one. A second delete of the same id
		// returns false and leaves the orders unchanged.
		assertTrue(db.deleteMood(b, 1));
		assertEquals(asList("a0", "c1", "d2"), orders(db));
		assertFalse(db.deleteMood(b, 1));
		assertEquals(asList("a0", "c1", "d2"), orders(db));
		// swapPosition exchanges the orders of a and c, so c takes order 0 and a takes order 1.
		db.swapPosition(a, c, 0, 1);
		assertEquals(asList("c0", "a1", "d2"), orders(db));
		db.close();
	}

	/**
	 * Lists each mood as its name followed by its order, such as "c1", in the order the cursor
	 * returns them.
	 */
	private static List<String> orders(MoodTrackerDB db) {
		List<String> orders = new ArrayList<String>();
		Cursor cursor = db.fetchAllMoods(false);
		while (cursor.moveToNext())
			orders.add(cursor.getString(cursor.getColumnIndexOrThrow("mood_name")) + cursor.getInt(cursor.getColumnIndexOrThrow("mood_order")));
		cursor.close();
		return orders;
	}

	/**
	 * Fills AddActivity from the list's add button with a name, a colour confirmed with OK and the
	 * grid icon at the given position, then saves and returns to the list.
	 */
	static void add(ActivityController<? extends Activity> list, String name, int color, int icon) {
		Ui.tap(list.get().findViewById(R.id.addBtn));
		AddActivity add = Ui.next(list.get(), AddActivity.class).get();
		((EditText) add.findViewById(R.id.categoryTV)).setText(name);
		Ui.tap(pickColor(add, color).getButton(DialogInterface.BUTTON_POSITIVE));
		GridView grid = (GridView) add.findViewById(R.id.gridview);
		// Position and id are both the icon number. No item view is passed.
		grid.performItemClick(null, icon, icon);
		save(add, list);
	}

	/**
	 * The row's text view may not be clickable itself, so the loop climbs to the nearest ancestor
	 * that has a click listener and taps that.
	 */
	static AddActivity open(ActivityController<? extends Activity> list, int row) {
		View tapped = Ui.all(list.get().findViewById(R.id.cat_row), R.id.text).get(row);
		while (!tapped.hasOnClickListeners())
			tapped = (View) tapped.getParent();
		Ui.tap(tapped);
		return Ui.next(list.get(), AddActivity.class).get();
	}

	/**
	 * Opens the colour dialog and moves the first three SeekBars found, taken as red, green and
	 * blue. The caller decides which button closes the dialog.
	 */
	private static ColorPickerDialog pickColor(AddActivity add, int color) {
		Ui.tap(add.findViewById(R.id.fillColorView));
		ColorPickerDialog picker = (ColorPickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		List<SeekBar> sliders = new ArrayList<SeekBar>();
		sliders(picker.getWindow().getDecorView(), sliders);
		sliders.get(0).setProgress(Color.red(color));
		sliders.get(1).setProgress(Color.green(color));
		sliders.get(2).setProgress(Color.blue(color));
		return picker;
	}

	/**
	 * Depth-first search that does not descend into a SeekBar.
	 */
	private static void sliders(View view, List<SeekBar> found) {
		if (view instanceof SeekBar)
			found.add((SeekBar) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sliders(((ViewGroup) view).getChildAt(i), found);
	}

	/**
	 * Saving a valid item must finish AddActivity. Ui.back then brings the list forward again.
	 */
	private static void save(AddActivity add, ActivityController<? extends Activity> list) {
		shadowOf(add).clickMenuItem(R.id.saveBtn);
		assertTrue(add.isFinishing());
		Ui.back(list);
	}
}
