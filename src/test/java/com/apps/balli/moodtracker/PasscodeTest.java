/*
 * Walks the passcode feature from start to finish. It turns the passcode on from settings with the
 * keypad and a confirmation step, sets the security question and answer, and then sees
 * MainActivity lock at start. The app is unlocked once with the code and once by answering the
 * question, and finally the passcode is switched off. type enters digits by tapping buttons looked
 * up by name. Each screen started along the way is followed with Ui.next, and Ui.back brings the
 * screen underneath forward again.
 */
package com.apps.balli.moodtracker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

	@Before
	public void setUp() {
		Ui.inline();
	}

	@Test
	public void setLockUnlockAndTurnOffThePasscode() {
		ActivityController<MainActivity> main = Ui.start(MainActivity.class, null);
		ActivityController<PasscodeScreen> screen = Ui.setting(main, "kPass", PasscodeScreen.class);
		CheckBox box = (CheckBox) screen.get().findViewById(R.id.passcodeCheckBtn);
		Ui.tap(box);
		PasswordActivity first = Ui.next(screen.get(), PasswordActivity.class).get();
		type(first, "1234");
		ConfirmPasswordActivity confirm = Ui.next(first, ConfirmPasswordActivity.class).get();
		// A confirmation that differs sends the user back to a new keypad with the mismatch
		// message shown.
		type(confirm, "1235");
		PasswordActivity again = Ui.next(confirm, PasswordActivity.class).get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.mismatchTV).getVisibility());
		// Back removes the 9, so "129", back, then "34" leaves 1234. The fourth digit moves on to
		// confirmation.
		type(again, "129");
		Ui.tap(again.findViewById(R.id.btnBack));
		type(again, "34");
		confirm = Ui.next(again, ConfirmPasswordActivity.class).get();
		type(confirm, "1234");
		assertTrue(confirm.isFinishing());
		Ui.back(screen);
		assertTrue(box.isChecked());

		((EditText) screen.get().findViewById(R.id.security_Q_ET)).setText("First pet?");
		Ui.tap(screen.get().findViewById(R.id.saveBtn));
		// A question without an answer puts an error on the answer field and stores nothing under
		// SEC_Q.
		assertNotNull(((EditText) screen.get().findViewById(R.id.security_A_ET)).getError());
		assertFalse(Ui.prefs().contains("SEC_Q"));
		((EditText) screen.get().findViewById(R.id.security_A_ET)).setText("Rex");
		Ui.tap(screen.get().findViewById(R.id.saveBtn));
		assertTrue(screen.get().isFinishing());
		Ui.back(main);
		SettingsFragment settings = (SettingsFragment) main.get().getFragmentManager().findFragmentById(R.id.content);
		assertEquals("On", settings.findPreference("kPass").getSummary());

		PasswordActivity unlock = locked();
		type(unlock, "1111");
		// A wrong code shows the message and clears the field for the next try.
		assertEquals("Wrong passcode", ((TextView) unlock.findViewById(R.id.mismatchTV)).getText().toString());
		assertEquals("", ((EditText) unlock.findViewById(R.id.pass1)).getText().toString());
		type(unlock, "1234");
		assertUnlocked(unlock);

		unlock = locked();
		// The forgotten-passcode link shows the stored question as the dialog message and takes
		// the answer in the dialog's EditText. The right answer unlocks the app.
		Ui.tap(unlock.findViewById(R.id.forgetPassTV));
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("First pet?", shadowOf(question).getMessage().toString());
		((EditText) shadowOf(question).getView()).setText("Rex");
		Ui.tap(question.getButton(DialogInterface.BUTTON_POSITIVE));
		assertUnlocked(unlock);

		screen = Ui.setting(main, "kPass", PasscodeScreen.class);
		box = (CheckBox) screen.get().findViewById(R.id.passcodeCheckBtn);
		// Unchecking the box turns the passcode off without asking for it, so MainActivity then
		// starts normally.
		Ui.tap(box);
		assertFalse(box.isChecked());
		assertFalse(Ui.start(MainActivity.class, null).get().isFinishing());
		// The app must declare PrefsBackupAgent as its backup agent.
		assertEquals(PrefsBackupAgent.class.getName(), main.get().getApplicationInfo().backupAgentName);
	}

	@Test
	public void theBackKeyOnNoDigitsDoesNothingAndAnEmptyQuestionIsNotSaved() {
		PasswordActivity keypad = Ui.start(PasswordActivity.class, null).get();
		// Back with no digits entered changes nothing, so the single 5 that follows is all the
		// field holds.
		Ui.tap(keypad.findViewById(R.id.btnBack));
		type(keypad, "5");
		assertEquals("5", ((EditText) keypad.findViewById(R.id.pass1)).getText().toString());
		// After one digit the counter is expected at 2, not 1.
		assertEquals(2, keypad.counter);

		// With a passcode stored, an answer given with a blank question is refused: the question
		// field gets an error and the screen stays open.
		Ui.prefs().edit().putString("PASSCODE", "1234").commit();
		PasscodeScreen screen = Ui.start(PasscodeScreen.class, null).get();
		((EditText) screen.findViewById(R.id.security_A_ET)).setText("Rex");
		Ui.tap(screen.findViewById(R.id.saveBtn));
		assertNotNull(((EditText) screen.findViewById(R.id.security_Q_ET)).getError());
		assertFalse(Ui.prefs().contains("SEC_A"));
		assertFalse(screen.isFinishing());
	}

	/**
	 * With a passcode stored, MainActivity finishes at start and hands over to the keypad.
	 */
	private static PasswordActivity locked() {
		MainActivity main = Ui.start(MainActivity.class, null).get();
		assertTrue(main.isFinishing());
		return Ui.next(main, PasswordActivity.class).get();
	}

	/**
	 * Unlocking finishes the keypad and starts a MainActivity that stays open on the entries list.
	 */
	private static void assertUnlocked(PasswordActivity unlock) {
		assertTrue(unlock.isFinishing());
		MainActivity home = Ui.next(unlock, MainActivity.class).get();
		assertFalse(home.isFinishing());
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof EntriesListFragment);
	}

	/**
	 * getIdentifier resolves "btn" plus the digit to the button ids, so only the characters 0 to 9
	 * are expected.
	 */
	private static void type(Activity keypad, String digits) {
		for (char digit : digits.toCharArray())
			Ui.tap(keypad.findViewById(keypad.getResources().getIdentifier("btn" + digit, "id", keypad.getPackageName())));
	}
}
