/*
 * Four-digit passcode keypad with two modes, chosen by intent extras. With FROM_HOME it checks the
 * digits against the stored PASSCODE and opens MainActivity on a match, offering a
 * security-question dialog when SEC_Q and SEC_A are both non-empty. Otherwise it collects a new
 * passcode and passes it to ConfirmPasswordActivity. counter (the next slot, 1 to 5) and passcode
 * (the digits typed so far) are shared state that setValue, the back key and resetAll keep in
 * step.
 */
package com.apps.balli.moodtracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PasswordActivity extends Activity implements View.OnClickListener{

	EditText passET1, passET2, passET3, passET4;
	int counter = 1;
	String passcode = "", confirmPasscode="";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.password_setup);
        
        GlobalConfig.settings = getSharedPreferences(GlobalConfig.PREF, MODE_PRIVATE);
        
        TextView titleTV = (TextView)findViewById(R.id.titleTV);
        
        // FROM_HOME selects unlock mode; without it, the digits typed become a new passcode.
        if (getIntent().getBooleanExtra("FROM_HOME", false)) {
        	
        	titleTV.setText(getString(R.string.enter_your_passcode));
        	
        	// FORGOT PASSCODE CLICK EVENT
        	if (!GlobalConfig.settings.getString("SEC_Q", "").equals("") &&
        		!GlobalConfig.settings.getString("SEC_A", "").equals("")) {
        			final TextView  forget_passcodeTV = (TextView)findViewById(R.id.forgetPassTV); 
        			forget_passcodeTV.setVisibility(View.VISIBLE);        			
        			forget_passcodeTV.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							forgetPasscodeDialog();
						}
					});
        	}
        	
        }
        
        // A caller sets PASSCODE_MISMATCH to show the mismatch notice as soon as the keypad opens.
        if (getIntent().getBooleanExtra("PASSCODE_MISMATCH", false)) { 
        	
        	final TextView  mismatchTV = (TextView)findViewById(R.id.mismatchTV);
        	mismatchTV.setVisibility(View.VISIBLE);        	
        }
     
		passET1 = (EditText)findViewById(R.id.pass1);
		passET2 = (EditText)findViewById(R.id.pass2);
		passET3 = (EditText)findViewById(R.id.pass3);
		passET4 = (EditText)findViewById(R.id.pass4);
		
		Button btn1 = (Button)findViewById(R.id.btn1);
		Button btn2 = (Button)findViewById(R.id.btn2);
		Button btn3 = (Button)findViewById(R.id.btn3);
		Button btn4 = (Button)findViewById(R.id.btn4);
		Button btn5 = (Button)findViewById(R.id.btn5);
		Button btn6 = (Button)findViewById(R.id.btn6);
		Button btn7 = (Button)findViewById(R.id.btn7);
		Button btn8 = (Button)findViewById(R.id.btn8);
		Button btn9 = (Button)findViewById(R.id.btn9);
		Button btn0 = (Button)findViewById(R.id.btn0);
		RelativeLayout btnBack = (RelativeLayout)findViewById(R.id.btnBack);
		
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
		btn8.setOnClickListener(this);
		btn9.setOnClickListener(this);
		btn0.setOnClickListener(this);
		btnBack.setOnClickListener(this);
        
	}
	
	/**
	 * counter 1 to 4 picks the slot to fill; at 5 every slot is full and further digits are
	 * ignored. Example: pressing 1, 9, 0, 4 fills the four slots, leaving passcode "1904" and
	 * counter 5.
	 */
	private void setValue(int val) {
		
		// SET POP UP VALUE
		  switch(counter) {
		    case 1: passET1.setText(""+val); break;
		    case 2: passET2.setText(""+val); break;
			case 3: passET3.setText(""+val); break;
			case 4: passET4.setText(""+val); break;
		  }
		  
		if (counter<5) {
			
			counter++;
			// Appends the digit as text, so a leading 0 is kept.
			passcode += val;
			
			if (getIntent().getBooleanExtra("FROM_HOME", false)) {
				if (counter==5) {
			  
					// Runs once, right after the fourth digit; the "" default can never equal a
					// four-digit string.
					if (passcode.equals(GlobalConfig.settings.getString("PASSCODE", ""))) {
				        // DISPLAY HOME SCREEN
				        Intent intent = new Intent(this, MainActivity.class);
				        intent.putExtra("SUCCESS", true);
				        startActivity(intent);
					    finish();
					}
					else {
						final TextView  mismatchTV = (TextView)findViewById(R.id.mismatchTV);
			        	mismatchTV.setText(getString(R.string.wrong_passcode));
			        	mismatchTV.setVisibility(View.VISIBLE);
					
			        	// Clears the slots and sets counter back to 1 so the user can type again.
			        	resetAll();
					}		
			
				}} else {
					if (counter==5) {
				    // DISPLAY CONFIRM PASSWORD SCREEN
				        Intent intent = new Intent(this, ConfirmPasswordActivity.class);
				        intent.putExtra("PASSCODE", passcode);
				        startActivity(intent);
					    finish();
						}
				}		
			}
			
	}	
		
	@Override
	public void onClick(View v) {
		
		// SET POP UP VALUES ACCORDING TO CHARACTER PRESSED
		switch(v.getId()){
		case R.id.btn1: setValue(1); break;
		case R.id.btn2: setValue(2); break;
		case R.id.btn3: setValue(3); break;
		case R.id.btn4: setValue(4); break;
		case R.id.btn5: setValue(5); break;
		case R.id.btn6: setValue(6); break;
		case R.id.btn7: setValue(7); break;
		case R.id.btn8: setValue(8); break;
		case R.id.btn9: setValue(9); break;
		case R.id.btn0: setValue(0); break;		
		
		// counter minus one is the last filled slot. Example: at counter 3, slot 2 is cleared and
		// "19" becomes "1". At counter 1 nothing changes.
		case R.id.btnBack:
			// SET CHARACTERS TO BLANK ACCORDING TO COUNTER
			  switch(counter) {
			  case 2: passET1.setText(""); break;	
			  case 3: passET2.setText(""); break;
			  case 4: passET3.setText(""); break;		    
			  case 5: passET4.setText(""); break;
			  }
			  
			  if (counter>1) {
				  counter--;
				  if (passcode.length() > 0)
				  passcode = passcode.substring(0, passcode.length()-1); 
			  }
		break;
		}
	}
	
	
	// RESET POPUP VALUES
	private void resetAll() {	    
	    passET1.setText("");
	    passET2.setText(""); 
	    passET3.setText("");        
	     passET4.setText("");
	     
	     passcode = "";
	     counter = 1;
	}
	
	
	/**
	 * Shows the stored question. The trimmed answer must equal the stored one exactly, including
	 * case; PasscodeScreen also trimmed it before saving. A wrong answer clears the field, but the
	 * button still closes the dialog, so the user taps the link again to retry.
	 */
	private void forgetPasscodeDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setMessage(GlobalConfig.settings.getString("SEC_Q", ""));
		
		// Set an EditText view to get user input 
		final EditText input = new EditText(this);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		input.setLayoutParams(lParams);
		alert.setView(input);

		alert.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		 String ansStr = input.getText().toString().trim();
		
		  if (ansStr.equals(GlobalConfig.settings.getString("SEC_A", ""))) {
			    // DISPLAY HOME SCREEN
		        Intent intent = new Intent(PasswordActivity.this, MainActivity.class);
		        intent.putExtra("SUCCESS", true);
		        startActivity(intent);
		        finish();
		  }
		  else {
			  // RESET INPUT VALUE
			  input.setText("");	   
		  }
		  
		  }
		});

		alert.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		  // Canceled.
		  }
		});

		alert.show();		
	    
    }

}
