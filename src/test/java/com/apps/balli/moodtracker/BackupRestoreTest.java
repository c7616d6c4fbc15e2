/*
 * Drives BackupRestoreActivity through the Ui helpers under Robolectric, with simulated external
 * storage. Each test starts from one mood and two entries made in setUp. The tests cover a backup
 * and restore round trip, the mood_order counter after a restore, pruning to the chosen count
 * together with the index-to-count mapping, and the refusal to write when storage is unmounted.
 * Backups are checked by listing the same Moodify/Backups folder that the activity writes to.
 */
package com.apps.balli.moodtracker;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

	/**
	 * This must name the same place as getBackupDir, or the file counts below would check the
	 * wrong folder.
	 */
	private final File backups = new File(Environment.getExternalStorageDirectory(), "Moodify/Backups");

	@Before
	public void setUp() {
		Ui.inline();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MoodTrackerDB db = Ui.db();
		// The mood's id is later used as the literal 1 for the entry added after the backup.
		int mood = (int) db.addMood("Great", "#2E7D32", 0, 0);
		db.addEntry("20260301", "0900", "one", mood, "-1");
		db.addEntry("20260302", "0900", "two", mood, "-1");
		db.close();
	}

	@Test
	public void backUpAndRestoreTheEntries() {
		ActivityController<MainActivity> main = Ui.start(MainActivity.class, null);
		ActivityController<BackupRestoreActivity> screen = Ui.setting(main, "kBackupRestore", BackupRestoreActivity.class);
		Ui.tap(screen.get().findViewById(R.id.backupBtn));
		assertEquals("Backup saved", ShadowToast.getTextOfLatestToast());
		// One file confirms that the backup was written and that the default keep count did not
		// prune it.
		assertEquals(1, backups.list().length);

		MoodTrackerDB db = Ui.db();
		// This entry exists only in the live database, not in the backup, so its disappearance
		// proves the restore took effect.
		db.addEntry("20260303", "0900", "three", 1, "-1");
		db.close();
		Ui.back(main);
		// The entries list shows the newest first, so the third entry heads it.
		assertEquals(asList("three", "two", "one"), notes(main));

		restoreTheOnlyBackup(main);
		assertEquals(asList("two", "one"), notes(main));
	}

	@Test
	public void aMoodAddedAfterARestoreGoesLast() {
		MoodTrackerDB db = Ui.db();
		db.addMood("Tired", "#1565C0", 1, 1);
		db.addMood("Anxious", "#6A1B9A", 2, 2);
		db.close();
		// The counter matches three moods with orders 0, 1 and 2, and it goes into the backup
		// state along with them.
		Ui.prefs().edit().putInt("mood_order", 3).commit();
		ActivityController<MainActivity> main = Ui.start(MainActivity.class, null);
		Ui.tap(Ui.setting(main, "kBackupRestore", BackupRestoreActivity.class).get().findViewById(R.id.backupBtn));

		ActivityController<MoodList> moods = Ui.setting(main, "kMood", MoodList.class);
		// Works through the first mood's editor twice, using its menu item and confirmation
		// dialog, so the live moods differ from the backup; the restore must bring all three back.
		for (int i = 0; i < 2; i++) {
			shadowOf(MoodsAndActivitiesTest.open(moods, 0)).clickMenuItem(R.id.cancelBtn);
			Ui.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
			Ui.back(moods);
		}
		// The restore sets mood_order to the restored count of three, so Calm gets order 3 and not
		// a value left over from the changed data.
		restoreTheOnlyBackup(main);
		MoodsAndActivitiesTest.add(moods, "Calm", 0, 0);
		View rows = moods.get().findViewById(R.id.cat_row);
		// Calm is last, which shows its order comes after the three restored moods.
		assertEquals(asList("Great", "Tired", "Anxious", "Calm"), Ui.texts(rows, R.id.text));
		// Moving the fourth row up swaps it with Anxious, which checks that the new order value
		// works with swapPosition.
		Ui.tap(Ui.all(rows, R.id.upBtn).get(3));
		assertEquals(asList("Great", "Tired", "Calm", "Anxious"), Ui.texts(rows, R.id.text));
	}

	private static void restoreTheOnlyBackup(ActivityController<MainActivity> main) {
		ActivityController<BackupRestoreActivity> screen = Ui.setting(main, "kBackupRestore", BackupRestoreActivity.class);
		Ui.tap(screen.get().findViewById(R.id.restoreBtn));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Ui.idle();
		Ui.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("Backup restored", ShadowToast.getTextOfLatestToast());
		Ui.back(main);
	}

	@Test
	public void keepsTheChosenNumberOfBackups() throws Exception {
		BackupRestoreActivity screen = Ui.start(BackupRestoreActivity.class, null).get();
		Ui.tap(screen.findViewById(R.id.keepBtn));
		// Item 5 is picked so that three backups all survive, as asserted below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		Ui.idle();
		for (int i = 0; i < 3; i++)
			backUp(screen);
		// No pruning happened with this choice, even after three backups.
		assertEquals(3, backups.list().length);

		Ui.tap(screen.findViewById(R.id.keepBtn));
		// Item 0 is the smallest choice; the assertions below show it keeps a single backup.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Ui.idle();
		assertEquals(0, Ui.prefs().getInt("NumberOfBackupToKeep", 2));
		String[] before = backups.list();
		backUp(screen);
		String[] after = backups.list();
		assertEquals(1, after.length);
		// The one remaining file is not among the earlier ones, so pruning removed the oldest
		// files and kept the newest.
		assertFalse(asList(before).contains(after[0]));

		// Checks the mapping from stored index to count: 0 gives 1, no value gives 5, and 4 gives
		// 20.
		assertEquals(1, GlobalConfig.getNumberOfBackupVal());
		Ui.prefs().edit().remove("NumberOfBackupToKeep").commit();
		assertEquals(5, GlobalConfig.getNumberOfBackupVal());
		Ui.prefs().edit().putInt("NumberOfBackupToKeep", 4).commit();
		assertEquals(20, GlobalConfig.getNumberOfBackupVal());
	}

	@Test
	public void writesNothingWithStorageUnmounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		BackupRestoreActivity screen = Ui.start(BackupRestoreActivity.class, null).get();
		Ui.tap(screen.findViewById(R.id.backupBtn));
		assertEquals("External storage is not available", ShadowToast.getTextOfLatestToast());
		// The folder is never even created, because the storage check returns before mkdirs.
		assertFalse(backups.exists());
		Ui.tap(screen.findViewById(R.id.restoreBtn));
		assertEquals("External storage is not available", ShadowToast.getTextOfLatestToast());
	}

	private static void backUp(BackupRestoreActivity screen) throws InterruptedException {
		Thread.sleep(2); // backups are named by the millisecond they were made
		Ui.tap(screen.findViewById(R.id.backupBtn));
	}

	private static java.util.List<String> notes(ActivityController<MainActivity> main) {
		Ui.tap(main.get().findViewById(R.id.entriesBtn));
		View list = main.get().findViewById(R.id.content);
		return Ui.texts(list, R.id.noteTxt);
	}
}
