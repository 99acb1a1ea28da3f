/*
 * Runs a sign-up form for single sign-on. It prefills fields from launch extras and collects name,
 * email, username, postal code, gender, birth year, country and three subscription flags, then
 * checks network and blank fields on submit. The values are packed into one shared JSONObject,
 * which a background AsyncTask sends through ENDSSOApi.registerUser with an access key and secret
 * read from preferences. The task leaves its result in registerUserDetails. The UI-thread callback
 * reads it and either saves the user id and profile and moves on, or shows errors in one reused
 * AlertDialog.
 */
package com.valrorix.android.activities.singlesignon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrorix.android.activities.groups.ENDTabActivityGroup;
import com.valrorix.android.app.ENDConstants;
import com.valrorix.android.app.ENDDataStore;
import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.SSORegisterUserDetails;
import com.valrorix.android.businessentities.UserProfile;
import com.valrorix.android.customviews.TransparentView;
import com.valrorix.android.flurry.FlurryManager;
import com.valrorix.android.jalnoza.ENDSSOApi;
import com.valrorix.android.utils.ViewUtils;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ENDRegisterActivtiy extends Activity {

	private EditText firstName;

	private EditText lastName;

	private EditText emailId;

	private EditText postalCode;

	private EditText username;

	private Spinner spinner;
	
	private Spinner yearspinner;

	private TextView tcTextView;
	
	private SharedPreferences preference;

	private RadioGroup radioGroup;

	private RadioButton male;

	private RadioButton female;

	private ProgressDialog progressDialog;

	/**
	 * Reused on every submit. JSONObject.put replaces the value of an existing key, so a second
	 * submit sends the latest form values under the same keys.
	 */
	private JSONObject userObject;

	/**
	 * Holds "m" or "f" from the radio listener. A non-empty "gender" extra can also put its raw
	 * text here.
	 */
	private String gender = null;

	/**
	 * A name from ENDConstants.countries, written by the spinner callback or, when extras exist,
	 * directly in onCreate.
	 */
	private String country = null;
	
	/**
	 * Spinner positions kept only to be saved into UserProfile next to the text values.
	 */
	private int countryIndex;
	
	private int yearIndex;
	
	/**
	 * Text of the selected year item, used both for the birthday sent to the server and for the
	 * saved profile.
	 */
	private String bdayYear;

	/**
	 * Stays null unless a non-empty "parentActivity" extra arrives, and that decides where a
	 * successful registration goes.
	 */
	private String parentActivity = null;

	private AlertDialog alertDialog;

	private boolean receiveNewsLetterByMail = true;

	private boolean receivePromotions = true;

	private boolean isSubscriber = false;

	/**
	 * Written by doInBackground and read afterwards on the UI thread by onPostExecute and
	 * saveUserId.
	 */
	private SSORegisterUserDetails registerUserDetails = null;

	private TransparentView transparentView;

	/**
	 * Read once in init. If the preferences lack a key it stays null and is passed to registerUser
	 * as null.
	 */
	private String accessKey;

	private String accessSecret;

	/**
	 * One listener serves both spinners and tells them apart by comparing the reporting
	 * AdapterView with each field.
	 */
	AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(
				AdapterView<?> parent, View view, int position,
				long id) {
			   
			   if(parent.equals(spinner))
			   {
				  onCountrySelect(position);

			   }
			   
			   if(parent.equals(yearspinner))
			   {
				  // The year is taken from the item's toString, so the stored year is exactly the
				  // displayed text.
				  onYearSelected(position, yearspinner.getSelectedItem().toString());

			   }
			} 
			
			
			

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}; 
	
	/**
	 * Maps the two button ids to single-letter codes; any other id leaves gender unchanged.
	 */
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup view, int id) {
			switch (id) {
			case R.id.male:
				gender = "m";
				break;

			case R.id.female:
				gender = "f";
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		init();
		setUpAlertDialog();
		// Extras are present only when the caller prefills the form.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			updateViews(bundle);
			// Uses index 176, the same index init selects on the country spinner, so country has a
			// value even before the spinner callback runs.
			country = ENDConstants.countries.get(176);
		}

	}

	public void onStart() {
		super.onStart();
		// Opens an analytics session that onStop closes with onEndSession.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryManager.logActivityName("Register page");
	}

	private void updateViews(Bundle bundle) {
		if (bundle.getString("firstname") != null
				&& bundle.getString("firstname").length() != 0) {
			firstName.setText(bundle.getString("firstname"));
		}

		if (bundle.getString("lastname") != null
				&& bundle.getString("lastname").length() != 0) {
			lastName.setText(bundle.getString("lastname"));
		}
		
		if (bundle.getString("email") != null
				&& bundle.getString("email").length() != 0) {
			emailId.setText(bundle.getString("email"));
			// An email supplied by the caller is locked, so the user cannot edit it.
			emailId.setEnabled(false);
		} else {
			emailId.setEnabled(true);
		}
		if (bundle.getString("username") != null
				&& bundle.getString("username").length() != 0) {
			// Without a username extra, first and last name are joined with no separator, e.g. "x"
			// and "y" give "xy".
			username.setText(bundle.getString("username"));
		} else if(bundle.getString("firstname")!=null &&
		bundle.getString("firstname").length() != 0 &&
		bundle.getString("lastname")!=null &&
		bundle.getString("lastname").length() != 0){
			username.setText(bundle.getString("firstname")
					+ bundle.getString("lastname"));
		} 

		if (bundle.getString("parentActivity") != null
				&& bundle.getString("parentActivity").length() != 0) {
			parentActivity = bundle.getString("parentActivity");
		}
		
		// Any value other than "m" checks the female button. gender keeps the extra's text as
		// given.
		if(bundle.getString("gender")!=null && bundle.getString("gender").length()!=0){
			gender = bundle.getString("gender");
			if(gender.equals("m"))
				male.setChecked(true);
			else
				female.setChecked(true);
		}
	}

	/**
	 * Must run before updateViews in onCreate, because updateViews writes into the views bound
	 * here.
	 */
	private void init() {
		userObject = new JSONObject();
		transparentView = (TransparentView) findViewById(R.id.transparent_panel);
		transparentView.setVisibility(View.GONE);
		firstName = (EditText) findViewById(R.id.firstnameEditText);
		
		lastName = (EditText) findViewById(R.id.lastnameEditText);
		
		emailId = (EditText) findViewById(R.id.emailEditText);
				
		postalCode = (EditText) findViewById(R.id.postalEditText);
				
		username = (EditText) findViewById(R.id.usernameEditText);
					
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

		male = (RadioButton) findViewById(R.id.male);
				
		female = (RadioButton) findViewById(R.id.female);
		// Female is pre-checked and gender set to match, so gender is non-null before the user
		// touches the group.
		female.setChecked(true);
		gender ="f";
		spinner = (Spinner) findViewById(R.id.countrySpinner);		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item, ENDConstants.countries);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(itemSelectedListener);
		// Index 176 is also the default used for country in onCreate.
		spinner.setSelection(176);
		tcTextView = (TextView) findViewById(R.id.tcTextView);
		
		yearspinner = (Spinner) findViewById(R.id.yearSpinner);		
		ArrayAdapter<String> newadapter = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item, ENDConstants.getYears());
		newadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearspinner.setAdapter(newadapter);
		yearspinner.setOnItemSelectedListener(itemSelectedListener);
		// Preselects year position 81 of ENDConstants.getYears().
		yearspinner.setSelection(81);	
		
		// Reads the credentials that registerUser needs from the private "User_Info" preferences.
		preference = getSharedPreferences("User_Info", MODE_PRIVATE);
		if(preference != null){
			accessKey = preference.getString("ACCESS_KEY", null);
			accessSecret = preference.getString("ACCESS_SECRET", null);
		}
	}
	
	private void onYearSelected(int position ,String item){
		yearIndex = position;
		bdayYear = item;
	}

	private void onCountrySelect(int position) {
		  countryIndex = position;
	      country = ENDConstants.countries.get(position);
		
	}

	/**
	 * A single dialog serves blank fields, server errors and connection errors. Its message is set
	 * again before each show.
	 */
	private void setUpAlertDialog() {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Alerta");
		alertDialog.setMessage("Los campos no pueden dejarse en blanco.");
		// The listener only returns, and pressing the button closes the dialog.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});

	}

	/**
	 * Steps run in order: network check, field check, JSON build, then the task. A JSONException
	 * from building propagates to the caller.
	 */
	public void onSubmitClicked(View view) throws JSONException {
		if (ValroRixApp.isNetworkAvailable(this)) {
			if (isUserInfoValid()) {
				buildJSONObject();
				// The "register" argument only serves to make args non-empty, which doInBackground
				// requires before calling the API.
				new RegisterUser().execute("register");

			} else {
				alertDialog.setMessage("Los campos no pueden dejarse en blanco.");
				alertDialog.show();
			}
		} else {
			ViewUtils
					.showToast(
							"Error de conexión. Por favor, verifique su conexión de internet.",
							this);
		}

	}

	/**
	 * Birthday is always January 1 of the chosen year, e.g. bdayYear "1980" gives "01-01-1980".
	 */
	private void buildJSONObject() throws JSONException {
		userObject.put("username", username.getText().toString());
		userObject.put("last_name", lastName.getText().toString());
		userObject.put("first_name", firstName.getText().toString());
		userObject.put("email", emailId.getText().toString());
		userObject.put("gender",gender);
		userObject.put("birthday", "01-01-"+bdayYear);
		userObject.put("address", getAddressObjt());
		userObject.put("subscriptions", getSubscriptionObject());

	}

	/**
	 * Nests the postal data as address.residential.
	 */
	private JSONObject getAddressObjt() throws JSONException {
		JSONObject addressObject = new JSONObject();
		addressObject.put("residential", getResidentialObject());
		return addressObject;
	}

	/**
	 * Only postal code and country come from the form, and the other address keys are sent as
	 * empty strings.
	 */
	private JSONObject getResidentialObject() throws JSONException {
		JSONObject residentialObject = new JSONObject();
		residentialObject.put("postalCode", postalCode.getText().toString());
		residentialObject.put("country", country);
		residentialObject.put("formatted", "");
		residentialObject.put("streetAddress", "");
		residentialObject.put("locality", "");
		residentialObject.put("region", "");
		return residentialObject;
	}

	/**
	 * Keys the preference flags under a fixed path string, as one entry in "subscriptions".
	 */
	private JSONObject getSubscriptionObject() throws JSONException {
		JSONObject subscriptionObject = new JSONObject();
		subscriptionObject.put("/idseguro/END/Default/Android/",
				getUserPreferenceObject());
		return subscriptionObject;
	}

	/**
	 * Flags are sent as the strings "true" or "false", not JSON booleans, e.g. receivePromotions
	 * true gives "Boletines al celular": "true".
	 */
	private JSONObject getUserPreferenceObject() throws JSONException {
		JSONObject userPrefObject = new JSONObject();
		String isSubscribed;
		String promotions;
		String newsLetter;

		if (isSubscriber)
			isSubscribed = "true";
		else
			isSubscribed = "false";

		if (receivePromotions)
			promotions = "true";
		else
			promotions = "false";

		if (receiveNewsLetterByMail)
			newsLetter = "true";
		else
			newsLetter = "false";

		userPrefObject.put("Subscriptor END", isSubscribed);
		userPrefObject.put("Boletines al celular", promotions);
		userPrefObject.put("Boletines noticias", newsLetter);

		return userPrefObject;
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread around the network call in
	 * doInBackground.
	 */
	private class RegisterUser extends AsyncTask<String, Void, Boolean> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected Boolean doInBackground(String... args) {
			Boolean success = false;
			// Every exception is swallowed and reported as false. The details are then left null,
			// which onPostExecute reports as a connection error.
			try {
				// Cleared first so that details from an earlier submit cannot be read after this
				// attempt fails.
				registerUserDetails = null;
				if (args.length > 0) {
					registerUserDetails = ENDSSOApi.registerUser(accessKey, accessSecret,
							userObject);
					if (registerUserDetails != null
							&& registerUserDetails.isRegistraionSuccess()) {
						success = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return success;
		}

		protected void onPostExecute(Boolean success) {
			dismissProgressDialog();
			if (success) {
				onRegistrationSuccessfull();
			} else {
				if (registerUserDetails != null
						&& !registerUserDetails.isRegistraionSuccess()) {
					// Each error is appended on its own line. Only the postal-code error has its field
					// name, "postalCode", replaced with a Spanish label.
					String alertMessage = "\n";
					if (registerUserDetails.getEmailError() != null)
						alertMessage += "Email: "
								+ registerUserDetails.getEmailError() + "\n";
					if (registerUserDetails.getFirstNameError() != null)
						alertMessage += "Nombre: "
								+ registerUserDetails.getFirstNameError() + "\n";
					if (registerUserDetails.getLastNameError() != null)
						alertMessage += "Apellido: "
								+ registerUserDetails.getLastNameError() + "\n";
					if (registerUserDetails.getUserNameError() != null)
						alertMessage += "Nombre de usuario: "
								+ registerUserDetails.getUserNameError() + "\n";
					if (registerUserDetails.getPostalCodeError() != null)
						alertMessage += registerUserDetails.getPostalCodeError()
								.replaceAll("postalCode", "Código Postal") + "\n";

					// This replaces the text of the one shared dialog. The blank-fields text is
					// set again at submit when validation fails.
					alertDialog.setMessage(alertMessage);
				} else {
					// Reached when the request threw or returned null.
					alertDialog.setMessage("Error de conexión. Por favor, verifique su conexión de internet.");
				}
				alertDialog.show();
			}
		}
	}

	/**
	 * Compares with "" only, so a field holding just spaces counts as filled.
	 */
	private boolean isUserInfoValid() {

		return !firstName.getText().toString().equals("")
				&& !lastName.getText().toString().equals("")
				&& !emailId.getText().toString().equals("")
				&& !postalCode.getText().toString().equals("")

				&& !username.getText().toString().equals("") && gender != null;
	}

	/**
	 * Saves the user id before the profile. finish runs on both paths, so the form closes after a
	 * success.
	 */
	private void onRegistrationSuccessfull() {
		ViewUtils.showToast("El usuario ha sido creado con éxito.", this);
		saveUserId();
		saveUserProfile();
		if (parentActivity == null) {
			startApp();
		} else {
			Intent intent = getIntent();
			// Returns result code 100 with the launching intent to the caller that set
			// parentActivity.
			setResult(100, intent);
		}
		finish();
	}

	/**
	 * Builds a UserProfile from the current widget values and hands it to ENDDataStore.
	 */
	private void saveUserProfile() {
		ENDDataStore.saveUserProfile(userProfile(), this);
	}

	private UserProfile userProfile() {
		UserProfile userProfile = new UserProfile();
		userProfile.setUsername(username.getText().toString());
		userProfile.setFirstname(firstName.getText().toString());
		userProfile.setLastname(lastName.getText().toString());
		userProfile.setEmail(emailId.getText().toString());
		userProfile.setbYear(bdayYear);
		userProfile.setYearIndex(yearIndex);
		userProfile.setCountryIndex(countryIndex);
		userProfile.setPostalCode(postalCode.getText().toString());
		userProfile.setGender(gender);
		if (isSubscriber)
			userProfile.setSubscriber(true);
		else
			userProfile.setSubscriber(false);
		if (receiveNewsLetterByMail)
			userProfile.setReceiveNewsLetterByMail(true);
		else
			userProfile.setReceiveNewsLetterByMail(false);

		if (receivePromotions)
			userProfile.setReceivePromotions(true);
		else
			userProfile.setReceivePromotions(false);
		return userProfile;
	}

	private void showProgressDialog() {
		// Creates a new dialog on each call, and the field keeps only the latest for
		// dismissProgressDialog.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Cargando");
		progressDialog.show();
	}

	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void saveUserId() {
		// Stores the server-assigned id in the private "SSO_UserID" preferences under
		// "SSO_USERID". commit writes synchronously, and its result is not checked.
		SharedPreferences settings = getSharedPreferences("SSO_UserID", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("SSO_USERID", registerUserDetails.getUserId());
		editor.commit();
	}

	private void startApp() {
		Intent mainMenuIntent = new Intent(this, ENDTabActivityGroup.class);
		startActivity(mainMenuIntent);
	}

	/**
	 * Shows the overlay and swaps its text. onPrivacyPolicyClick reuses the same overlay and
	 * onCloseClick hides it.
	 */
	public void onTermsAndConditionsClick(View view) {
		transparentView.setVisibility(View.VISIBLE);
		tcTextView.setText(R.string.terms_condition);
	}

	public void onPrivacyPolicyClick(View view) {
		transparentView.setVisibility(View.VISIBLE);
		tcTextView.setText(R.string.PrivacyPolicy);
	}

	public void onCloseClick(View view) {
		transparentView.setVisibility(View.GONE);
	}

	/**
	 * Closes the analytics session opened in onStart.
	 */
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/** The view is a CheckBox of register.xml, drawn as the three flags start: true, true and false. */
	public void receiveNewsLetterByMail(View view) {
		CheckBox checkBox = (CheckBox) view;
		if (checkBox.isChecked())
			receiveNewsLetterByMail = true;
		else
			receiveNewsLetterByMail = false;
	}

	/**
	 * Same pattern as receiveNewsLetterByMail: the flag follows the box's checked state and is
	 * read at submit and when saving the profile.
	 */
	public void receivePromotions(View view) {
		CheckBox checkBox = (CheckBox) view;
		if (checkBox.isChecked())
			receivePromotions = true;
		else
			receivePromotions = false;
	}

	/**
	 * Follows the same pattern for the subscriber flag, which is sent as "Subscriptor END".
	 */
	public void isSubscriber(View view) {
		CheckBox checkBox = (CheckBox) view;
		if (checkBox.isChecked())
			isSubscriber = true;
		else
			isSubscriber = false;
	}

}
