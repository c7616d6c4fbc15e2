/*
 * Settings screen that switches passcode protection on or off and stores a security question and
 * answer, all in the preferences held in GlobalConfig.settings. The checkbox writes
 * IS_PASSWORD_SETUP and either opens PasswordActivity to choose a passcode or removes the stored
 * PASSCODE. onResume then rebuilds the checkbox and that flag from whether a non-empty PASSCODE
 * exists, so returning without a saved passcode unchecks it again. Save and cancel write or clear
 * the SEC_Q and SEC_A keys that PasswordActivity reads for its forgotten-passcode dialog.
 */
package com.apps.balli.moodtracker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

public class PasscodeScreen extends Activity {

	CheckBox passcodeChk;
	EditText security_Q_ET, security_A_ET;
	Button saveBtn, cancelBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.passcode_screen);
		
		// GLOBAL SETTING VARIABLE
		GlobalConfig.settings = getSharedPreferences(GlobalConfig.PREF, MODE_PRIVATE);
        
		passcodeChk = (CheckBox)findViewById(R.id.passcodeCheckBtn);
        security_Q_ET = (EditText)findViewById(R.id.security_Q_ET);
        security_A_ET = (EditText)findViewById(R.id.security_A_ET);
        saveBtn = (Button)findViewById(R.id.saveBtn);
        cancelBtn = (Button)findViewById(R.id.cancelBtn);
        
        // set strings
        if (GlobalConfig.settings.contains("SEC_Q"))
        	security_Q_ET.setText(GlobalConfig.settings.getString("SEC_Q", ""));
        
        // This reflects the layout's default state; onResume runs right after onCreate and
        // overwrites it from the stored passcode.
        if (passcodeChk.isChecked()) enable_disable_securityLay(true);
        else enable_disable_securityLay(false);
        
        saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String quesStr = security_Q_ET.getText().toString().trim();
				String ansStr = security_A_ET.getText().toString().trim();
				
				// The question is checked before the answer, so at most one error shows per tap;
				// input of only spaces counts as empty after trim.
				if (quesStr == null || quesStr.equals("")) {
					security_Q_ET.setError(getString(R.string.missing_input));
				}
				else {
					if (ansStr == null || ansStr.equals(""))
						security_A_ET.setError(getString(R.string.missing_input));
					else {
						// APPLY CHANGES
						SharedPreferences.Editor edit = GlobalConfig.settings.edit();
						edit.putString("SEC_Q", quesStr);
						edit.putString("SEC_A", ansStr);
					    edit.commit();	
					    
					    finish();
					}
				}
				
			}
		});
        
        // Clears the saved question and answer instead of closing the screen; with both gone,
        // PasswordActivity hides its forgotten-passcode link.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// delete all strings
				SharedPreferences.Editor edit = GlobalConfig.settings.edit();
				if (GlobalConfig.settings.contains("SEC_Q")) 
					edit.remove("SEC_Q");
				if (GlobalConfig.settings.contains("SEC_A")) 
					edit.remove("SEC_A");
			    edit.commit();	    	
			    
			    security_Q_ET.setText("");
			    security_A_ET.setText("");
			}
		});
        
        passcodeChk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor edit = GlobalConfig.settings.edit();
				// Written for both states; the single commit at the end also covers the PASSCODE
				// removal in the unchecked branch.
				edit.putBoolean("IS_PASSWORD_SETUP", ((CheckBox)v).isChecked());
				
				if (((CheckBox)v).isChecked()) {
					enable_disable_securityLay(true);					
					// display password screen
					Intent intent = new Intent(PasscodeScreen.this, PasswordActivity.class);
					startActivity(intent);		
				}
				else {
					enable_disable_securityLay(false);
					
					// delete old passcode
					if (GlobalConfig.settings.contains("PASSCODE"))
						edit.remove("PASSCODE");
				}
				
				edit.commit();					
			}
		});
	}	
	
	void enable_disable_securityLay(boolean val) {
			security_Q_ET.setEnabled(val);
			security_A_ET.setEnabled(val);		
		    saveBtn.setEnabled(val);
			cancelBtn.setEnabled(val);
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		
		 // A missing key and an empty string both count as no passcode.
		 if (!GlobalConfig.settings.contains("PASSCODE") ||
			 GlobalConfig.settings.getString("PASSCODE", "").equals("")) {
			 	passcodeChk.setChecked(false);
				enable_disable_securityLay(false);
				
				SharedPreferences.Editor edit = GlobalConfig.settings.edit();	  
			  	edit.putBoolean("IS_PASSWORD_SETUP", false);
			  	edit.commit();
		 	} else {
			 	passcodeChk.setChecked(true);
			 	enable_disable_securityLay(true);
			 	
			 	SharedPreferences.Editor edit = GlobalConfig.settings.edit();	  
			  	edit.putBoolean("IS_PASSWORD_SETUP", true);
			  	edit.commit();
		 	}
		 
	}
	
	
}
