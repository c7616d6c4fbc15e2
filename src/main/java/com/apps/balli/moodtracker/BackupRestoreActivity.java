/*
 * Runs the backup screen from three buttons. Backup copies the database file to a new file named
 * by the current time and then deletes the oldest files past the chosen count. Keep stores which
 * count the user picked. Restore lists the files and, after a confirmation, copies the chosen one
 * over the database and sets the mood_order preference to the number of moods it holds. Backup and
 * restore both stop with a toast when external storage is not ready.
 */
package com.apps.balli.moodtracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Backs the database up to dated files in Moodify/Backups on external storage, keeps the number
 * of them that the user chose, and restores one of them over the database.
 */
public class BackupRestoreActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_restore);
		// The preferences go into the shared GlobalConfig.settings field, which showKeepDialog and
		// the restore step read and write.
		GlobalConfig.settings = getSharedPreferences(GlobalConfig.PREF, MODE_PRIVATE);

		findViewById(R.id.backupBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backup();
			}
		});
		findViewById(R.id.keepBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showKeepDialog();
			}
		});
		findViewById(R.id.restoreBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRestoreDialog();
			}
		});
	}

	/** The backups, oldest first, since each name starts with the time it was made. */
	private File[] getBackups() {
		// listFiles returns null when the folder does not exist yet, for example before the first
		// backup, so callers get an empty array instead.
		File[] files = getBackupDir().listFiles();
		if (files == null)
			return new File[0];
		// File sorts by path, and every file here sits in the same folder, so this orders them by
		// name and therefore by creation time.
		Arrays.sort(files);
		return files;
	}

	private File getBackupDir() {
		return new File(Environment.getExternalStorageDirectory(), GlobalConfig.DIRECTORY + File.separator + GlobalConfig.BACKUP);
	}

	private void backup() {
		if (!GlobalConfig.isExternalStorageReady()) {
			toast(getString(R.string.storage_not_ready));
			return;
		}
		File dir = getBackupDir();
		dir.mkdirs();
		// Locale.US keeps the digits ASCII, so names sort in time order; for example
		// 20260301_090000_000.db comes before 20260301_090000_005.db. Two backups made within the
		// same millisecond would get the same name.
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".db";
		try {
			// On failure the toast shows the exception message and pruning is skipped, so no old
			// backup is lost because of a copy that did not succeed.
			GlobalConfig.copyDBFile(getDatabasePath(MoodTrackerDB.DATABASE_NAME), new File(dir, name));
		} catch (IOException e) {
			toast(e.getMessage());
			return;
		}
		// -1 means keep them all; otherwise the oldest past the count go.
		File[] backups = getBackups();
		int keep = GlobalConfig.getNumberOfBackupVal();
		// Example: five files with keep set to 2 gives i = 0, 1 and 2, which deletes the three
		// oldest. The newest file is at the end, so it survives whenever keep is at least 1. If
		// keep is not below the length, the loop does not run.
		for (int i = 0; keep != -1 && i < backups.length - keep; i++)
			backups[i].delete();
		toast(getString(R.string.backup_done));
	}

	private void showKeepDialog() {
		// The list index is stored, not a count; the tests show GlobalConfig.getNumberOfBackupVal
		// turning index 0 into 1, index 4 into 20, and a missing value into 5. The default index 2
		// preselects an item when nothing has been stored.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.backups_to_keep))
				.setSingleChoiceItems(R.array.backup_count, GlobalConfig.settings.getInt("NumberOfBackupToKeep", 2),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// commit writes at once, so the next backup already prunes with
								// the new choice.
								GlobalConfig.settings.edit().putInt("NumberOfBackupToKeep", which).commit();
								dialog.dismiss();
							}
						})
				.show();
	}

	private void showRestoreDialog() {
		if (!GlobalConfig.isExternalStorageReady()) {
			toast(getString(R.string.storage_not_ready));
			return;
		}
		// The array is final so the item listener can read it; the names below come from it in the
		// same order, so which picks the matching file.
		final File[] backups = getBackups();
		if (backups.length == 0) {
			toast(getString(R.string.no_backups));
			return;
		}
		String[] names = new String[backups.length];
		for (int i = 0; i < backups.length; i++)
			names[i] = backups[i].getName();
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.restore))
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Tapping a name only asks for confirmation; nothing is copied until the
						// positive button is pressed.
						confirmRestore(backups[which]);
					}
				})
				.show();
	}

	private void confirmRestore(final File backup) {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.restore_confirmation))
				.setMessage(backup.getName())
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							// The copy replaces the database file in place. The DB is opened only
							// afterwards, so the count below comes from the restored data.
							GlobalConfig.copyDBFile(backup, getDatabasePath(MoodTrackerDB.DATABASE_NAME));
							// New moods take the mood_order counter, so it follows the restored moods.
							MoodTrackerDB db = new MoodTrackerDB(BackupRestoreActivity.this).open();
							// For example, a backup holding three moods sets mood_order to 3, so
							// the next mood added gets order 3 and is listed last.
							Cursor moods = db.fetchAllMoods(false);
							GlobalConfig.settings.edit().putInt("mood_order", moods.getCount()).commit();
							moods.close();
							db.close();
							toast(getString(R.string.restore_done));
						} catch (IOException e) {
							toast(e.getMessage());
						}
					}
				})
				.setNegativeButton(android.R.string.no, null)
				.show();
	}

	private void toast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
