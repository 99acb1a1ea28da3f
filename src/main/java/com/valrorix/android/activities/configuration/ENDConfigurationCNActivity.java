/*
 * Displays and edits the name, email and phone number kept for news alerts in the app's default
 * SharedPreferences. Tapping a field launches ENDCazaNoticiasEditActivity with a label and a
 * request code. onActivityResult uses that code to pick which preference key to write and which
 * text view to refresh. The getters read the same keys in setUpViews, so saved values reappear on
 * the next visit.
 */
package com.valrorix.android.activities.configuration;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.facebook.android.R;
import com.flurry.android.FlurryAgent;

public class ENDConfigurationCNActivity extends Activity {

	/**
	 * These request codes tell onActivityResult which of the three fields the returned value
	 * belongs to.
	 */
	private static final int EDIT_EMAIL = 2;
	private static final int EDIT_NAME = 1;
	private static final int EDIT_NUMBER = 3;
	/**
	 * The preference keys are public so that code outside this class can read the same stored
	 * values.
	 */
	public static final String NAME = "NAME";
	public static final String EMAIL = "EMAIL";
	public static final String PHONE_NUMBER = "PHONE_NUMBER";

	private TextView nameTextField;
	private TextView phoneNumberField;
	private TextView emailTextField;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configuration_caza_noticias);
		setUpViews();
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryAgent.logEvent("Configuración Caza noticias");
	}

	private void setUpViews() {
		nameTextField = (TextView) findViewById(R.id.name_value);
		// A null result means the key was never saved, so the layout's own placeholder text stays
		// in place.
		if (getName() != null) {
			nameTextField.setText(getName());
		}
		emailTextField = (TextView) findViewById(R.id.email_value);
		if (getEmailId() != null) {
			emailTextField.setText(getEmailId());
		}
		phoneNumberField = (TextView) findViewById(R.id.phonenumber_value);
		if (getPhoneNumber() != null) {
			phoneNumberField.setText(getPhoneNumber());
		}

	}

	public void onClickBackButton(View v) {
		finish();
	}

	public void onClickName(View v) {
		Intent i = new Intent(this, ENDCazaNoticiasEditActivity.class);
		// The label must match one that ENDCazaNoticiasEditActivity tests, or the editor keeps its
		// default heading and input type.
		i.putExtra("EDIT_FIELD", "Nombre");
		startActivityForResult(i, EDIT_NAME);
	}

	public void onClickEmail(View v) {
		Intent i = new Intent(this, ENDCazaNoticiasEditActivity.class);
		i.putExtra("EDIT_FIELD", "E-mail");
		startActivityForResult(i, EDIT_EMAIL);
	}

	public void onClickPhoneNumber(View v) {
		Intent i = new Intent(this, ENDCazaNoticiasEditActivity.class);
		i.putExtra("EDIT_FIELD", "Celular");
		startActivityForResult(i, EDIT_NUMBER);
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Back in the editor finishes without setting a result, which arrives here as a non-OK
		// code, so the preference and the view stay unchanged. For example, tapping email sends
		// code 2, and an OK reply writes the text under EMAIL and shows it.
		if (resultCode == RESULT_OK && requestCode == EDIT_NAME) {
			String editedTextValue = data.getStringExtra("EDIT_FIELD_VALUE");
			setCazaNoticiasName(editedTextValue);
			nameTextField.setText(editedTextValue);
		} else if (resultCode == RESULT_OK && requestCode == EDIT_EMAIL) {
			String editedTextValue = data.getStringExtra("EDIT_FIELD_VALUE");
			setCazaNoticiasEmailId(editedTextValue);
			emailTextField.setText(editedTextValue);
		} else if (resultCode == RESULT_OK && requestCode == EDIT_NUMBER) {
			String editedTextValue = data.getStringExtra("EDIT_FIELD_VALUE");
			setCazaNoticiasPhoneNumber(editedTextValue);
			phoneNumberField.setText(editedTextValue);
		}
	}

	/**
	 * commit writes synchronously, so the new value is stored before the text view is updated.
	 */
	private void setCazaNoticiasPhoneNumber(String phNumber) {
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(ENDConfigurationCNActivity.this);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString(PHONE_NUMBER, phNumber);
		prefsEditor.commit(); 		
	}

	private void setCazaNoticiasEmailId(String mailId) {
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(ENDConfigurationCNActivity.this);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString(EMAIL, mailId);
		prefsEditor.commit(); 	
	}

	private void setCazaNoticiasName(String name) {
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(ENDConfigurationCNActivity.this);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString(NAME, name);
		prefsEditor.commit(); 
	}

	private String getName() {
		// Passing null as the default lets setUpViews tell "never set" apart from a saved value.
		String name = PreferenceManager.getDefaultSharedPreferences(this).getString(NAME, null);
		return name;
	}
	
	private String getEmailId() {
		String mailId = PreferenceManager.getDefaultSharedPreferences(this).getString(EMAIL, null);
		return mailId;
	}
	
	private String getPhoneNumber() {
		String phoneNumber = PreferenceManager.getDefaultSharedPreferences(this).getString(PHONE_NUMBER, null);
		return phoneNumber;
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
