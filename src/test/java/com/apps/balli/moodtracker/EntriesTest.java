/*
 * Exercises entries under Robolectric through the main list and the AddEntry screen: adding,
 * editing and deleting them, the date and time pickers surviving a recreate, saving without a
 * mood, the 12-hour time format and the date-range query. setUp stores two moods and two
 * activities, which the tests pick by their position in the icon rows. Lists are read back with
 * the Ui helpers, newest first.
 */
package com.apps.balli.moodtracker;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EntriesTest {

	@Before
	public void setUp() {
		Ui.inline();
		// Moods and activities are stored before any screen opens, so the AddEntry icon rows
		// contain them.
		MoodTrackerDB db = Ui.db();
		db.addMood("Happy", "#FFC107", 0, 0);
		db.addMood("Sad", "#1565C0", 1, 1);
		db.addActivity("Walk", "#2E7D32", 3);
		db.addActivity("Read", "#6A1B9A", 4);
		db.close();
	}

	@Test
	public void addEditAndDeleteEntries() {
		ActivityController<MainActivity> main = Ui.start(MainActivity.class, null);
		View list = main.get().findViewById(R.id.content);

		AddEntry add = openAddEntry(main, list);
		// A new entry shows no Delete label; the edit screen below does show one.
		assertEquals(asList(), Ui.texts(add.findViewById(R.id.deleteTxt), R.id.deleteTxt));
		// The month is zero-based, as the date picker uses it, so 2 means March; the headers below
		// read 05 March.
		pickDateAndTime(add, 2026, 2, 5, 9, 5);
		Ui.tap(Ui.all(add.findViewById(R.id.moodLay), R.id.icon).get(0));
		for (View activity : Ui.all(add.findViewById(R.id.activityLay), R.id.icon))
			Ui.tap(activity);
		((EditText) add.findViewById(R.id.noteET)).setText("Sunny day");
		save(add, main);

		add = openAddEntry(main, list);
		pickDateAndTime(add, 2026, 2, 7, 23, 40);
		Ui.tap(Ui.all(add.findViewById(R.id.moodLay), R.id.icon).get(1));
		save(add, main);

		// The 7 March entry is later, so it is listed first.
		assertEquals(asList("Saturday, 07 March", "Thursday, 05 March"), headers(list));
		assertEquals(asList("Sad", "Happy"), Ui.texts(list, R.id.moodTxt));
		assertEquals(asList("11:40 PM", "09:05 AM"), Ui.texts(list, R.id.timeTxt));
		assertEquals(asList("Sunny day"), Ui.texts(list, R.id.noteTxt));
		GradientDrawable sad = (GradientDrawable) Ui.all(list, R.id.moodImg).get(0).getBackground();
		assertEquals(Color.parseColor("#1565C0"), sad.getColor().getDefaultColor());
		List<View> flows = Ui.all(list, R.id.actLay);
		// The first row is the 7 March entry, which has no activities, so its activity area is
		// hidden.
		assertEquals(View.GONE, flows.get(0).getVisibility());
		// Each activity takes two child views with its name at the odd index, so four children
		// mean the two activities; Read is expected before Walk.
		assertEquals(4, ((ViewGroup) flows.get(1)).getChildCount());
		assertEquals("Read", ((TextView) ((ViewGroup) flows.get(1)).getChildAt(1)).getText().toString());
		assertEquals("Walk", ((TextView) ((ViewGroup) flows.get(1)).getChildAt(3)).getText().toString());

		// Row 1 is the older 5 March entry, because the list is newest first.
		AddEntry edit = openRow(main, list, 1);
		assertEquals("Sunny day", ((EditText) edit.findViewById(R.id.noteET)).getText().toString());
		assertEquals("Thursday, 05 March, 2026", ((TextView) edit.findViewById(R.id.dateTV)).getText().toString());
		((EditText) edit.findViewById(R.id.noteET)).setText("Rain later");
		Ui.tap(Ui.all(edit.findViewById(R.id.moodLay), R.id.icon).get(1));
		save(edit, main);
		assertEquals(asList("Sad", "Sad"), Ui.texts(list, R.id.moodTxt));
		assertEquals(asList("Rain later"), Ui.texts(list, R.id.noteTxt));
		// Halving the child count gives the number of activities; the edit kept both.
		assertEquals(2, ((ViewGroup) Ui.all(list, R.id.actLay).get(1)).getChildCount() / 2);

		// Row 0 is now the 7 March entry, which is the one deleted.
		AddEntry delete = openRow(main, list, 0);
		assertEquals(asList("Delete"), Ui.texts(delete.findViewById(R.id.deleteTxt), R.id.deleteTxt));
		Ui.tap(delete.findViewById(R.id.deleteBtn));
		Ui.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		// Confirming the delete closes the editor, and the list below is left with only the 5
		// March entry.
		assertTrue(delete.isFinishing());
		Ui.back(main);
		assertEquals(asList("Thursday, 05 March"), headers(list));
		assertEquals(asList("Rain later"), Ui.texts(list, R.id.noteTxt));
	}

	@Test
	public void thePickersStillAnswerAfterTheScreenIsRecreated() {
		ActivityController<AddEntry> add = Ui.start(AddEntry.class, null);
		Ui.tap(add.get().findViewById(R.id.timeTV));
		// Recreating while a picker is open checks that the picker still sends its result to the
		// new activity.
		add.recreate();
		Ui.idle();
		Ui.pickTime(7, 30);
		assertEquals("07:30 AM", ((TextView) add.get().findViewById(R.id.timeTV)).getText().toString());

		Ui.tap(add.get().findViewById(R.id.dateTV));
		add.recreate();
		Ui.idle();
		Ui.pickDate(2026, 2, 5);
		assertEquals("Thursday, 05 March, 2026", ((TextView) add.get().findViewById(R.id.dateTV)).getText().toString());
	}

	@Test
	public void savingWithoutAMoodStoresNothing() {
		AddEntry add = Ui.start(AddEntry.class, null).get();
		Ui.tap(add.findViewById(R.id.addBtn));
		// Tapping save without a mood keeps the screen open, and the query below finds no stored
		// entry.
		assertFalse(add.isFinishing());
		MoodTrackerDB db = Ui.db();
		assertEquals(0, db.fetchAllEntries(null, null).getCount());
		db.close();
	}

	@Test
	public void twelveHourClockReadsTwelveAtNoonAndMidnight() {
		// Noon reads 12 PM and midnight reads 12 AM, not 0; with the 24-hour flag set, the hours
		// are kept as they are.
		assertEquals("12:15 AM", GlobalConfig.getFormattedTime("0015", false));
		assertEquals("12:00 PM", GlobalConfig.getFormattedTime("1200", false));
		assertEquals("11:59 PM", GlobalConfig.getFormattedTime("2359", false));
		assertEquals("09:05 AM", GlobalConfig.getFormattedTime("0905", false));
		assertEquals("00:15", GlobalConfig.getFormattedTime("0015", true));
	}

	@Test
	public void entriesComeInTheirDateRangeNewestFirst() {
		MoodTrackerDB db = Ui.db();
		db.addEntry("20260228", "2300", "feb", 1, "-1");
		db.addEntry("20260301", "0800", "early", 1, "-1");
		db.addEntry("20260331", "1200", "last", 1, "-1");
		db.addEntry("20260301", "1000", "late", 1, "-1");
		db.addEntry("20260401", "0000", "apr", 1, "-1");
		db.addEntry("20260302", "0900", "no mood", 99, "-1");
		// Both ends of the range count. The February and April entries fall outside it, and the
		// entry whose mood id 99 matches no mood is left out.
		assertEquals(asList("last", "late", "early"), notes(db.fetchAllEntries("20260301", "20260331")));
		// With no end date only entries on the start date come back; the entry on 20260302 and the
		// one on the 31st are excluded.
		assertEquals(asList("late", "early"), notes(db.fetchAllEntries("20260301", null)));
		// With no range every entry returns, newest first by date and then by time, except the one
		// with no matching mood.
		assertEquals(asList("apr", "last", "late", "early", "feb"), notes(db.fetchAllEntries(null, null)));
		db.close();
	}

	private static List<String> notes(Cursor cursor) {
		List<String> notes = new ArrayList<String>();
		while (cursor.moveToNext())
			notes.add(cursor.getString(cursor.getColumnIndexOrThrow("entry_note")));
		cursor.close();
		return notes;
	}

	private static AddEntry openAddEntry(ActivityController<MainActivity> main, View list) {
		Ui.tap(list.findViewById(R.id.addBtn));
		return Ui.next(main.get(), AddEntry.class).get();
	}

	private static AddEntry openRow(ActivityController<MainActivity> main, View list, int row) {
		// The tap goes to the parent of the mood image, which is the row that opens the editor.
		Ui.tap((View) Ui.all(list, R.id.moodImg).get(row).getParent());
		return Ui.next(main.get(), AddEntry.class).get();
	}

	private static void pickDateAndTime(AddEntry add, int year, int month, int day, int hour, int minute) {
		Ui.tap(add.findViewById(R.id.dateTV));
		Ui.pickDate(year, month, day);
		Ui.tap(add.findViewById(R.id.timeTV));
		Ui.pickTime(hour, minute);
	}

	private static void save(AddEntry add, ActivityController<MainActivity> main) {
		Ui.tap(add.findViewById(R.id.addBtn));
		assertTrue(add.isFinishing());
		Ui.back(main);
	}

	/** The date headers of the list, top to bottom. */
	private static List<String> headers(View list) {
		// Date headers are the TextView children of cat_row; the other children are entry rows and
		// are skipped.
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.cat_row);
		List<String> headers = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++)
			if (rows.getChildAt(i) instanceof TextView)
				headers.add(((TextView) rows.getChildAt(i)).getText().toString());
		return headers;
	}
}
