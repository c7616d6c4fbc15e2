/*
 * Checks the stats section. Moods, activities and entries are written straight into MoodTrackerDB,
 * then the stats screen is opened and its legends, doughnut datasets and colours, mood line chart
 * points and labels are checked, followed by the empty state once the month's entries are deleted.
 * The other tests check that a load started before the screen pauses is dropped in favour of the
 * one started after it, and that a month's queries include its first and last days.
 */
package com.apps.balli.moodtracker;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.achartengine.GraphicalView;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

	@Before
	public void setUp() {
		Ui.inline();
	}

	@Test
	public void showsTheMonthsMoodsAndActivities() {
		String month = GlobalConfig.getCurrentMonth();
		Calendar last = Calendar.getInstance();
		last.add(Calendar.MONTH, -1);
		// Calendar.MONTH counts from 0, so 1 is added before padding. Index 0 becomes "01".
		String lastMonth = last.get(Calendar.YEAR) + GlobalConfig.getDoubleDigitValue(last.get(Calendar.MONTH) + 1);
		MoodTrackerDB db = Ui.db();
		int great = (int) db.addMood("Great", "#2E7D32", 0, 0);
		int okay = (int) db.addMood("Okay", "#FFC107", 1, 1);
		int bad = (int) db.addMood("Bad", "#C62828", 2, 2);
		int walk = (int) db.addActivity("Walk", "#1565C0", 3);
		int read = (int) db.addActivity("Read", "#6A1B9A", 4);
		// The last argument lists activity ids separated by commas. This month Walk appears in
		// three entries and Read in one. The entry given "-1" adds to no activity, and last
		// month's Read is not counted.
		db.addEntry(month + "03", "1000", "", great, "" + walk);
		db.addEntry(month + "02", "0900", "", okay, walk + "," + read);
		db.addEntry(month + "28", "2000", "", bad, "" + walk);
		db.addEntry(month + "03", "0800", "", okay, "-1");
		db.addEntry(lastMonth + "15", "1200", "", great, "" + read);
		db.close();

		ActivityController<MainActivity> main = Ui.start(MainActivity.class, null);
		Ui.tap(main.get().findViewById(R.id.statsBtn));
		View stats = main.get().findViewById(R.id.content);

		List<String> moods = Ui.texts(stats.findViewById(R.id.mood_legendLay), R.id.text);
		// Okay has two entries this month and comes first. Great and Bad tie at one each, so their
		// order is not checked.
		assertEquals("Okay (2)", moods.get(0));
		assertTrue(moods.containsAll(asList("Great (1)", "Bad (1)")) && moods.size() == 3);
		assertEquals(asList("Walk (3)", "Read (1)"), Ui.texts(stats.findViewById(R.id.act_legendLay), R.id.text));

		MultipleCategorySeries moodPie = (MultipleCategorySeries) chart(stats, R.id.mood_pie_chart).getDataset();
		// The doughnut titles carry no count, unlike the legend rows.
		assertEquals(moods.get(0), moodPie.getTitles()[0] + " (2)");
		assertEquals(2.0, moodPie.getValues()[0], 0);
		assertEquals(Color.parseColor("#FFC107"), chart(stats, R.id.mood_pie_chart).getRenderer().getSeriesRendererAt(0).getColor());
		MultipleCategorySeries actPie = (MultipleCategorySeries) chart(stats, R.id.act_pie_chart).getDataset();
		assertEquals(asList("Walk", "Read"), asList(actPie.getTitles()));
		assertEquals(3.0, actPie.getValues()[0], 0);
		// Renderer index 1 belongs to Read, the second slice.
		assertEquals(Color.parseColor("#6A1B9A"), chart(stats, R.id.act_pie_chart).getRenderer().getSeriesRendererAt(1).getColor());

		// One point per entry in time order, placed by the mood's label: 1 Bad, 2 Okay, 3 Great.
		assertEquals(asList(2.0, 2.0, 3.0, 1.0), linePoints(stats));
		// Traced in time order, the entries are Okay at 0900 on the 2nd, Okay at 0800 on the 3rd,
		// Great at 1000 on the 3rd and Bad on the 28th, giving 2, 2, 3, 1. The labels add a blank
		// slot below Bad and above Great.
		XYMultipleSeriesRenderer line = (XYMultipleSeriesRenderer) chart(stats, R.id.mood_line_chart).getRenderer();
		assertEquals(asList("", "Bad", "Okay", "Great", ""), new ArrayList<String>(line.getYTextLabels().values()));

		db = Ui.db();
		// The range from day 01 to day 31 compares as text, so it covers the whole month even when
		// the month is shorter.
		Cursor entries = db.fetchAllEntries(month + "01", month + "31");
		while (entries.moveToNext())
			db.deleteEntry(entries.getInt(entries.getColumnIndexOrThrow("entry_id")));
		entries.close();
		db.close();
		// Resuming reloads the stats. With no entries, each legend holds a single "No records"
		// child and the line chart a single 0 point.
		Ui.back(main);
		assertEquals(asList("No records"), texts(stats.findViewById(R.id.mood_legendLay)));
		assertEquals(asList("No records"), texts(stats.findViewById(R.id.act_legendLay)));
		assertEquals(asList(0.0), linePoints(stats));
	}

	@Test
	public void aLoadStillRunningWhenItsScreenPausesIsDropped() {
		MoodTrackerDB db = Ui.db();
		int great = (int) db.addMood("Great", "#2E7D32", 0, 0);
		int walk = (int) db.addActivity("Walk", "#1565C0", 3);
		db.addEntry(GlobalConfig.getCurrentDate(), "1000", "", great, "" + walk);
		db.close();
		List<Runnable> loads = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);

		ActivityController<MainActivity> main = Ui.start(MainActivity.class, null);
		Ui.tap(main.get().findViewById(R.id.statsBtn));
		Ui.back(main);
		run(loads);
		View stats = main.get().findViewById(R.id.content);
		assertEquals(asList("Great (1)"), Ui.texts(stats.findViewById(R.id.mood_legendLay), R.id.text));
		assertEquals(asList("Walk (1)"), Ui.texts(stats.findViewById(R.id.act_legendLay), R.id.text));

		Ui.back(main);
		Ui.tap(main.get().findViewById(R.id.entriesBtn));
		run(loads);
		assertEquals(asList("Great"), Ui.texts(main.get().findViewById(R.id.content), R.id.moodTxt));
		// Any dialog shown during the loads must be closed once they have finished.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog.isShowing());
	}

	@Test
	public void theMonthRunsFromTheFirstToTheLastDay() {
		MoodTrackerDB db = Ui.db();
		int mood = (int) db.addMood("Great", "#2E7D32", 0, 0);
		for (String date : asList("20260228", "20260301", "20260331", "20260401"))
			db.addEntry(date, "1200", "", mood, "-1");
		Cursor stats = db.fetchMonthlyMoodStats("20260301", "20260331");
		assertTrue(stats.moveToFirst());
		assertEquals(2, stats.getInt(3));
		stats.close();
		assertEquals(2, db.fetchMonthlyLineChart("20260301", "20260331").getCount());
		db.close();
	}

	/** Runs the loads in the order they were started, one at a time as execute does. */
	private static void run(List<Runnable> loads) {
		// Taking from the front runs a load queued by another load after it. Idling then delivers
		// each result through the main looper.
		while (!loads.isEmpty())
			loads.remove(0).run();
		Ui.idle();
	}

	private static GraphicalView chart(View stats, int id) {
		// The GraphicalView is expected as the first child of each chart container.
		return (GraphicalView) ((ViewGroup) stats.findViewById(id)).getChildAt(0);
	}

	private static List<Double> linePoints(View stats) {
		// Reads the Y value of each point in the first series of the mood line chart.
		XYSeries series = ((XYMultipleSeriesDataset) chart(stats, R.id.mood_line_chart).getDataset()).getSeriesAt(0);
		List<Double> points = new ArrayList<Double>();
		for (int i = 0; i < series.getItemCount(); i++)
			points.add(series.getY(i));
		return points;
	}

	/**
	 * Reads every child of the legend, whatever its id or visibility. This is how the single "No
	 * records" row is caught.
	 */
	private static List<String> texts(View legend) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < ((ViewGroup) legend).getChildCount(); i++)
			texts.add(((android.widget.TextView) ((ViewGroup) legend).getChildAt(i)).getText().toString());
		return texts;
	}
}
