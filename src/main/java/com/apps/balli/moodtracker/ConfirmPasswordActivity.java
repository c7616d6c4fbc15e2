/*
 * Runs the second step of passcode setup, where the user enters the four digits again on an
 * on-screen keypad. Each digit button goes through onClick to setValue, which fills the next of
 * the four boxes and appends the digit to confirmPasscode. The counter field tracks the next box
 * and is shared with the back key, which clears the last box and trims the string. After the
 * fourth digit, the entry is checked against the "PASSCODE" extra from the launching intent. On a
 * match it is saved to shared preferences; otherwise the user is sent back to PasswordActivity.
 */
package com.apps.balli.moodtracker;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ConfirmPasswordActivity extends Activity implements View.OnClickListener{

    EditText passET1, passET2, passET3, passET4;
   
    /**
     * Position of the next box to fill, from 1 to 5; 5 means all four digits are in.
     */
    int counter = 1;
    /**
     * Digits typed so far, kept in step with counter so its length is always counter minus one.
     */
    String confirmPasscode = "";
     
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_setup);
       
        // Assigned here because setValue writes the saved passcode through GlobalConfig.settings.
        GlobalConfig.settings = getSharedPreferences(GlobalConfig.PREF, MODE_PRIVATE);

        TextView titleTV = (TextView) findViewById(R.id.titleTV);
        titleTV.setText(getString(R.string.confirm_passcode));
        
        passET1 = (EditText) findViewById(R.id.pass1);
        passET2 = (EditText) findViewById(R.id.pass2);
        passET3 = (EditText) findViewById(R.id.pass3);
        passET4 = (EditText) findViewById(R.id.pass4);
             
        Button btn1 = (Button) findViewById(R.id.btn1);
        Button btn2 = (Button) findViewById(R.id.btn2);
        Button btn3 = (Button) findViewById(R.id.btn3);
        Button btn4 = (Button) findViewById(R.id.btn4);
        Button btn5 = (Button) findViewById(R.id.btn5);
        Button btn6 = (Button) findViewById(R.id.btn6);
        Button btn7 = (Button) findViewById(R.id.btn7);
        Button btn8 = (Button) findViewById(R.id.btn8);
        Button btn9 = (Button) findViewById(R.id.btn9);
        Button btn0 = (Button) findViewById(R.id.btn0);
        
        RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.btnBack);
                 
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
        
    } // end of onCreate
    
    
    /**
     * When counter is already 5, the switch matches no case and the if below is skipped, so
     * further digit presses change nothing.
     */
    private void setValue(int val){
    	
    	switch(counter) {
	    	case 1:
	    		passET1.setText(""+val);
	    		break;
	    	case 2:
	    		passET2.setText(""+val);
	    		break;
	    	case 3:
	    		passET3.setText(""+val);
	    		break;
	    	case 4:
	    		passET4.setText(""+val);
	    		break;
    	}
    	
    	if(counter<5){
    		counter ++;
    		confirmPasscode = confirmPasscode + val;
    	
	    	if(counter==5){
	    		
	    		// Typing 1, 2, 3, 4 gives "1234", which must equal the extra exactly. If the extra
	    		// is absent, getStringExtra returns null, equals is false, and the mismatch branch
	    		// runs.
	    		if(confirmPasscode.equals(getIntent().getStringExtra("PASSCODE"))){
	        		// save in shared preference
	        		SharedPreferences.Editor edit= GlobalConfig.settings.edit();
	        		edit.putString("PASSCODE", confirmPasscode);
	                edit.commit();
	                
	                // to backup the latest preferences using backup manager
	        		BackupManager backupManager= new BackupManager(this);
	        		backupManager.dataChanged();   
	        		
	        		finish();
	                
	        	} else {
	        		// The flag tells PasswordActivity that the two entries differed, and the user
	        		// restarts from the first entry.
	        		Intent intent = new Intent(this, PasswordActivity.class);
	        		intent.putExtra("PASSCODE_MISMATCH", true);
	             	startActivity(intent);
	             	finish(); // close this activity
	        	}
	    	}
    	}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn1:
        	setValue(1);
        	break;
    	case R.id.btn2:
    		setValue(2);
    		break;
    	case R.id.btn3:
    		setValue(3);
    		break;
    	case R.id.btn4:
    		setValue(4);
    		break;
    	case R.id.btn5:
    		setValue(5);
    		break;
    	case R.id.btn6:
    		setValue(6);
    		break;
    	case R.id.btn7:
    		setValue(7);
    		break;
    	case R.id.btn8:
    		setValue(8);
    		break;
    	case R.id.btn9:
    		setValue(9);
    		break;
    	case R.id.btn0:
    		setValue(0);
    		break;
    	case R.id.btnBack:
    		// delete password digit
    		switch(counter) {
	    	// A counter of 2 means only box 1 holds a digit, so box 1 is cleared; likewise up to
	    	// 5, which clears box 4.
	    	case 2:
	    		passET1.setText("");
	    		break;
	    	case 3:
	    		passET2.setText("");
	    		break;
	    	case 4:
	    		passET3.setText("");
	    		break;
	    	case 5:
	    		passET4.setText("");
	    		break;
			}
			// At counter 1 nothing has been typed, so the counter and string stay as they are.
			if(counter>1){
				counter--;
				if(confirmPasscode.length()>0)
					confirmPasscode = confirmPasscode.substring(0,confirmPasscode.length()-1);
			}
    		break;
        }
    }
    
}
