/*
 * Shows and edits the signed-in user's profile, or a login screen when no SSO user id is stored in
 * the "SSO_UserID" preferences. onCreate and every onResume pick the layout through
 * isRegisteredUser. On the registered layout, init wires the form before updateViews fills it from
 * the stored UserProfile. Saving validates the form, turns it into the userObject JSON and sends
 * it on a background EditUserProfile task, whose result either saves the profile locally or shows
 * an error alert. Login goes through ENDJalnozaAuthenticate, whose callbacks close the progress
 * dialog and raise alerts whose action code decides what the button does. settings, accessKey,
 * accessSecret and userObject are shared with the task, so isRegisteredUser and init must have run
 * before a save.
 */
package com.valrorix.android.activities.singlesignon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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
import com.valrorix.android.businessentities.SSOAuthUserDetails;
import com.valrorix.android.businessentities.SSOUpdateUserDetails;
import com.valrorix.android.businessentities.UserProfile;
import com.valrorix.android.customviews.TransparentView;
import com.valrorix.android.flurry.FlurryManager;
import com.valrorix.android.jalnoza.ENDJalnozaAuthenticate;
import com.valrorix.android.jalnoza.ENDJalnozaCallbacks;
import com.valrorix.android.jalnoza.ENDSSOApi;
import com.valrorix.android.utils.ViewUtils;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;
import com.jalnoza.android.engage.JREngage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the settings screen. It shows the editable profile form when an SSO user id is stored
 * and the unregistered layout otherwise, and it receives the Jalnoza login callbacks.
 */
public class ENDSettingsActivity extends Activity implements ENDJalnozaCallbacks {

	/**
	 * Action codes passed to displayAlert and read by its button handler. REGISTER_USER is also
	 * the request code for the register screen, which onActivityResult matches.
	 */
	private static final int CONFIRM_USER = 20;
	private static final int REGISTER_USER = 10;
	private static final int ON_EDIT_SUCCESS = 1;
	private static final int DEFAULT_CASE = 0;
	private static final int LOGIN_WITH_REGISTERED_PROVIDER = 2;

	private CheckBox receiveEmailCB;
	private CheckBox receivePromotionsCB;
	private CheckBox subscriberCB;
	private Spinner spinner;
	private Spinner yearspinner;
	private TextView tcTextView;
	private EditText firstName;
	private EditText lastName;
	private RadioButton male;
	private RadioButton female;
	private EditText emailId;
	private EditText postalCode;
	private EditText username;
	private TransparentView transparentView;

	/**
	 * These are set only by the spinner listener, so they hold whatever positions the spinners
	 * last reported. getUserProfile stores the indexes, and buildJSONObject sends country and
	 * bdayYear.
	 */
	private int countryIndex;
	private int yearIndex;
	private String gender;
	private String country;
	private String bdayYear;

	/**
	 * Created anew on each init and filled by buildJSONObject. put replaces earlier values key by
	 * key, so a second save overwrites the same keys.
	 */
	private JSONObject userObject;

	private SharedPreferences preference;
	private String accessKey;
	private String accessSecret;

	private ENDJalnozaAuthenticate jalnozaAuthenticate;
	private ProgressDialog progressDialog;
	private SharedPreferences settings;

	private UserProfile userProfile = null;
	private RadioGroup radioGroup;

	/**
	 * True when the caller passed IsFromNewsDetails. After a successful edit it makes the screen
	 * return result 100 to that caller instead of opening the tab group.
	 */
	private boolean isFromDetailScreen = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.isFromDetailScreen = extras
					.getBoolean("IsFromNewsDetails");
		}
		// The layout depends only on whether a non-empty SSO user id is stored. isRegisteredUser
		// also sets the settings field that EditUserProfile reads later.
		if (isRegisteredUser()) {
			setContentView(R.layout.settings);
			init();
			userProfile = ENDDataStore.getUserProfile(this);
			if (userProfile != null) {
				updateViews();
			}
		} else {
			setContentView(R.layout.settings_unregistered);
			// Copies the current window attributes, switches the pixel format to RGBA_8888 and
			// paints a black background behind the unregistered layout. setLayout repeats the same
			// steps after logout.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(getWindow().getAttributes());
			lp.format = PixelFormat.RGBA_8888;
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
			getWindow().setAttributes(lp);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryManager.logActivityName("Settings page");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Also runs right after onCreate, rebuilding the registered layout from the stored
		// profile. It is how a login or registration that finished while the screen was paused
		// shows up when the screen returns.
		reloadActivity();
	}

	private void startTabActivity() {
		Intent intent = new Intent(ENDSettingsActivity.this,
				ENDTabActivityGroup.class);
		startActivity(intent);
		// finish removes this screen, so Back from the tab group does not return to the settings
		// form.
		finish();
	}

	/**
	 * Copies the stored UserProfile into the widgets. It must run after init, since it uses those
	 * views and overrides init's defaults: female, country position 176 and year position 81.
	 */
	private void updateViews() {
		/*----------------update checkbox ---------------*/
		if (userProfile.isSubscriber()) {
			subscriberCB.setChecked(true);
		} else {
			subscriberCB.setChecked(false);
		}
		if (userProfile.isReceiveNewsLetterByMail()) {
			receiveEmailCB.setChecked(true);
		} else {
			receiveEmailCB.setChecked(false);
		}
		if (userProfile.isReceivePromotions()) {
			receivePromotionsCB.setChecked(true);
		} else {
			receivePromotionsCB.setChecked(false);
		}

		// When the username is empty, it falls back to the first name joined directly to the last
		// name, e.g. "Ana" and "Ruiz" give "AnaRuiz". If either part is empty, the field keeps its
		// layout text.
		if (userProfile.getUsername() != null
				&& userProfile.getUsername().length() != 0) {
			username.setText(userProfile.getUsername());
		} else {
			if (userProfile.getFirstname() != null
					&& userProfile.getFirstname().length() != 0) {
				if (userProfile.getLastname() != null
						&& userProfile.getLastname().length() != 0) {
					username.setText(userProfile.getFirstname()
							+ userProfile.getLastname());
				}
			}
		}

		/*----------------update textFields ---------------*/
		firstName.setText(userProfile.getFirstname());
		lastName.setText(userProfile.getLastname());
		// A stored email is shown read-only; only an empty one may be typed in.
		if (userProfile.getEmail() != null
				&& userProfile.getEmail().length() != 0) {
			emailId.setText(userProfile.getEmail());
			emailId.setEnabled(false);
		} else {
			emailId.setEnabled(true);
		}
		postalCode.setText(userProfile.getPostalCode());

		/*---------------update Spinner -----------------------*/
		spinner.setSelection(userProfile.getCountryIndex());

		/*----------------update Radio Button ---------------*/
		gender = userProfile.getGender();

		// Any non-null value other than "m" checks female. A null profile gender leaves gender
		// null while female stays checked from init, and isUserInfoValid then rejects the save.
		if (gender != null) {
			if (gender.equals("m")) {
				male.setChecked(true);
			} else {
				female.setChecked(true);
			}
		}
		yearspinner.setSelection(userProfile.getYearIndex());
	}

	/**
	 * Binds the form views, loads the stored access key and secret, and sets defaults. It must run
	 * after setContentView(R.layout.settings), because every findViewById here expects that
	 * layout.
	 */
	private void init() {

		userObject = new JSONObject();

		preference = getSharedPreferences("User_Info",
				Context.MODE_PRIVATE);
		if (preference != null) {
			// Each value is null when missing; both are passed unchanged to ENDSSOApi.editUser.
			accessKey = preference.getString("ACCESS_KEY", null);
			accessSecret = preference.getString("ACCESS_SECRET", null);
		}

		transparentView = (TransparentView) findViewById(R.id.transparent_panel);
		// The transparent panel holds the terms or privacy text and starts hidden. The click
		// handlers below toggle it.
		transparentView.setVisibility(View.GONE);

		receiveEmailCB = (CheckBox) findViewById(R.id.checkbox1);
		receivePromotionsCB = (CheckBox) findViewById(R.id.checkbox2);
		subscriberCB = (CheckBox) findViewById(R.id.checkbox3);

		firstName = (EditText) findViewById(R.id.firstnameEditText);
		lastName = (EditText) findViewById(R.id.lastnameEditText);
		emailId = (EditText) findViewById(R.id.emailEditText);
		postalCode = (EditText) findViewById(R.id.postalEditText);
		username = (EditText) findViewById(R.id.usernameEditText);
		tcTextView = (TextView) findViewById(R.id.tcTextViewSettings);
		male = (RadioButton) findViewById(R.id.male);
		female = (RadioButton) findViewById(R.id.female);
		// gender is set directly because this setChecked runs before the group listener is
		// attached, so the listener would not record it.
		female.setChecked(true);
		gender = "f";

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
		spinner = (Spinner) findViewById(R.id.countrySpinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ENDConstants.countries);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(itemSelectedListener);
		// Preselects position 176 of ENDConstants.countries. The listener then records
		// countryIndex and country unless updateViews or the user picks another.
		spinner.setSelection(176);

		yearspinner = (Spinner) findViewById(R.id.yearSpinner);
		ArrayAdapter<String> newadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ENDConstants.getYears());
		newadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearspinner.setAdapter(newadapter);
		yearspinner.setOnItemSelectedListener(itemSelectedListener);
		// Preselects position 81 of the year list; the listener records it the same way.
		yearspinner.setSelection(81);
	}

	/**
	 * Keeps gender in step with the radio group. Ids other than male and female leave it
	 * unchanged.
	 */
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup view, int id) {
			switch (id) {
			case R.id.male: {
				gender = "m";
				break;
			}
			case R.id.female: {
				gender = "f";
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Both spinners share this listener, so it tells them apart by comparing the parent with each
	 * field.
	 */
	AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if (parent.equals(spinner)) {
				onCountrySelect(position);
			}
			if (parent.equals(yearspinner)) {
				// The year is taken from the selected item's text rather than its position, so
				// bdayYear holds the label shown. That label is later placed after "01-01-" in the
				// birthday.
				onYearSelected(position, yearspinner.getSelectedItem()
						.toString());
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private void onYearSelected(int position, String selectedYear) {
		yearIndex = position;
		bdayYear = selectedYear;

	}

	private void onCountrySelect(int position) {
		countryIndex = position;
		// The position indexes ENDConstants.countries, which is also the country spinner's adapter
		// data, so every reported position falls within the list.
		country = ENDConstants.countries.get(position);
	}

	/**
	 * Returns true only for a stored id that is non-null and non-empty; an empty string counts as
	 * unregistered.
	 */
	private boolean isRegisteredUser() {

		settings = getSharedPreferences("SSO_UserID",
				Context.MODE_PRIVATE);
		return (settings.getString("SSO_USERID", null) != null && settings
				.getString("SSO_USERID", null).length() != 0);
	}

	/**
	 * Checks the network first, then blank fields, and only then builds the JSON and starts the
	 * task. A JSONException from buildJSONObject propagates out of the click handler.
	 */
	public void onSaveClick(View view) throws JSONException {
		if (ValroRixApp.isNetworkAvailable(this)) {
			if (isUserInfoValid()) {
				buildJSONObject();
				new EditUserProfile().execute();
			} else {
				displayAlert("Los campos no pueden dejarse en blanco.", "Ok",
						DEFAULT_CASE, true, null);

			}
		} else {
			ViewUtils
					.showToast(
							"Error de conexión. Por favor, verifique su conexión de internet.",
							this);
		}
	}

	/**
	 * Builds one line for each field error the server returned, each line ending in a newline.
	 */
	private void onEditProfileFailure() {
		if (updateDetails != null) {
			if (!updateDetails.isUpdateSuccess()) {
				String alertMessage = "\n";
				if (updateDetails.getEmailError() != null) {
					alertMessage += "Email: " + updateDetails.getEmailError() + "\n";
				}
				if (updateDetails.getFirstNameError() != null) {
					alertMessage += "Nombre: "
							+ updateDetails.getFirstNameError() + "\n";
				}
				if (updateDetails.getLastNameError() != null) {
					alertMessage += "Apellido: "
							+ updateDetails.getLastNameError() + "\n";
				}
				if (updateDetails.getUserNameError() != null) {
					alertMessage += "Nombre de usuario: "
							+ updateDetails.getUserNameError() + "\n";
				}
				if (updateDetails.getPostalCodeError() != null) {
					// The postal code error has no label, so the raw key name postalCode inside it
					// is replaced with the Spanish label.
					alertMessage += updateDetails.getPostalCodeError()
							.replaceAll("postalCode", "Código Postal") + "\n";
				}
				// alertMessage starts as a single newline, so a length above 1 means at least one
				// error was added. With no field errors the message is just "\n", and the generic
				// message is shown instead.
				if (alertMessage.length() > 1) {
					displayAlert(alertMessage, "Ok", DEFAULT_CASE, true, null);
				} else {
					displayAlert(
							"No se pudo editar el perfil de usuario. Por favor, inténtelo de nuevo más tarde.",
							"Ok", DEFAULT_CASE, true, null);
				}

			} else {
				displayAlert(
						"No se pudo editar el perfil de usuario. Por favor, inténtelo de nuevo más tarde.",
						"Ok", DEFAULT_CASE, true, null);
			}
		} else {
			displayAlert(
					"No se pudo editar el perfil de usuario. Por favor, inténtelo de nuevo más tarde.",
					"Ok", DEFAULT_CASE, true, null);
		}
	}

	private void onEditProfileSuccess() {
		// Save UserProfile
		ENDDataStore.saveUserProfile(getUserProfile(), this);
		displayAlert("El perfil de usuario ha sido editado con éxito.", "Ok",
				ON_EDIT_SUCCESS, false, null);
	}

	private void showProgressDialog() {
		// Each call creates a new dialog and overwrites the field, so dismissProgressDialog closes
		// only the most recent one.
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

	private void buildJSONObject() throws JSONException {
		userObject.put("username", username.getText().toString());
		userObject.put("last_name", lastName.getText().toString());
		userObject.put("first_name", firstName.getText().toString());
		userObject.put("email", emailId.getText().toString());
		userObject.put("gender", gender);
		// Only a year is chosen, so day and month are always fixed at 01-01.
		userObject.put("birthday", "01-01-" + bdayYear);
		userObject.put("address", getAddressObjt());
		userObject.put("subscriptions", getSubscriptionObject());
	}

	private JSONObject getAddressObjt() throws JSONException {
		JSONObject address = new JSONObject();
		address.put("residential", getResidentialObject());
		return address;
	}

	/**
	 * Only the postal code and country come from the form; the other address parts are sent as
	 * empty strings.
	 */
	private JSONObject getResidentialObject() throws JSONException {
		JSONObject residential = new JSONObject();
		residential.put("postalCode", postalCode.getText().toString());
		residential.put("country", country);
		residential.put("formatted", "");
		residential.put("streetAddress", "");
		residential.put("locality", "");
		residential.put("region", "");
		return residential;
	}

	/**
	 * The preferences sit under one fixed subscription path key. Their values are the strings
	 * "true" or "false", not JSON booleans.
	 */
	private JSONObject getSubscriptionObject() throws JSONException {
		JSONObject subscription = new JSONObject();
		subscription.put("/idseguro/END/Default/Android/",
				getUserPreferenceObject());
		return subscription;
	}

	private JSONObject getUserPreferenceObject() throws JSONException {
		JSONObject userPreference = new JSONObject();

		String isSubscriber = "false";
		String receiveNewsLetterByMail = "false";
		String receivePromotions = "false";

		if (subscriberCB.isChecked()) {
			isSubscriber = "true";
		} else {
			isSubscriber = "false";
		}
		if (receivePromotionsCB.isChecked()) {
			receivePromotions = "true";
		} else {
			receivePromotions = "false";
		}
		if (receiveEmailCB.isChecked()) {
			receiveNewsLetterByMail = "true";
		} else {
			receiveNewsLetterByMail = "false";
		}

		userPreference.put("Subscriptor END", isSubscriber);
		userPreference.put("Boletines al celular", receivePromotions);
		userPreference.put("Boletines noticias", receiveNewsLetterByMail);

		return userPreference;
	}

	/**
	 * The local variable shadows the field. It builds a fresh profile from the current widgets for
	 * ENDDataStore.saveUserProfile.
	 */
	private UserProfile getUserProfile() {

		UserProfile userProfile = new UserProfile();
		userProfile.setUsername(username.getText().toString());
		userProfile.setFirstname(firstName.getText().toString());
		userProfile.setLastname(lastName.getText().toString());
		userProfile.setEmail(emailId.getText().toString());
		userProfile.setYearIndex(yearIndex);
		userProfile.setbYear(bdayYear);
		userProfile.setCountryIndex(countryIndex);
		userProfile.setPostalCode(postalCode.getText().toString());
		userProfile.setGender(gender);
		if (subscriberCB.isChecked()) {
			userProfile.setSubscriber(true);
		} else {
			userProfile.setSubscriber(false);
		}
		if (receiveEmailCB.isChecked()) {
			userProfile.setReceiveNewsLetterByMail(true);
		} else {
			userProfile.setReceiveNewsLetterByMail(false);
		}
		if (receivePromotionsCB.isChecked()) {
			userProfile.setReceivePromotions(true);
		} else {
			userProfile.setReceivePromotions(false);
		}

		return userProfile;
	}

	/**
	 * Text is compared without trimming, so a field holding only spaces passes. gender must also
	 * be non-null.
	 */
	private boolean isUserInfoValid() {
		return (!firstName.getText().toString().equals("")
				&& !lastName.getText().toString().equals("")
				&& !emailId.getText().toString().equals("")
				&& !postalCode.getText().toString().equals("")
				&& !username.getText().toString().equals("") && gender != null);
	}

	public void onRegisterClick(View view) {

		if (ValroRixApp.isNetworkAvailable(this)) {
			// The Jalnoza callbacks that end the attempt close this dialog.
			showProgressDialog();
			// A new authenticator is created on each tap, and this activity serves as both its
			// context and its callback receiver.
			jalnozaAuthenticate = new ENDJalnozaAuthenticate(this, this);
			jalnozaAuthenticate.showAuthenticationDialog();
		} else {
			ViewUtils.showToast("Por favor consulte disponibilidad de la red",
					this);
		}
	}

	/**
	 * Unlike onCreate, it does nothing for an unregistered user, so the login layout stays as it
	 * is.
	 */
	private void reloadActivity() {
		if (isRegisteredUser()) {
			setContentView(R.layout.settings);
			init();
			userProfile = ENDDataStore.getUserProfile(this);
			if (userProfile != null) {
				updateViews();
			}
		}
	}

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
	 * The stored id is cleared first so any later isRegisteredUser call, including the one in
	 * onResume, sees an unregistered user. It then shows the login layout and signs out of all
	 * Jalnoza providers if the engine instance exists.
	 */
	public void onLogoutClick(View view) {
		clearUserId();
		clearUserProfile();
		setLayout();
		if (JREngage.getInstance() != null) {
			JREngage.getInstance().signoutUserForAllProviders();
		}

	}

	private void setLayout() {
		setContentView(R.layout.settings_unregistered);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(getWindow().getAttributes());
		lp.format = PixelFormat.RGBA_8888;
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		getWindow().setAttributes(lp);

	}

	private void clearUserProfile() {
		ENDDataStore.clearUserProfile();

	}

	/**
	 * commit writes synchronously, so the id is gone before setLayout runs.
	 */
	private void clearUserId() {

		SharedPreferences settings = getSharedPreferences("SSO_UserID",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove("SSO_USERID");
		editor.commit();
	}

	@Override
	public void onAuthenticationDidNotComplete() {
		dismissProgressDialog();
		ViewUtils.showToast("La autenticación no se completó.", this);

	}

	@Override
	public void onNewUserLogin(SSOAuthUserDetails userDetails) {
		// When the user presses Continuar, the new user goes on to the register screen with the
		// provider's details.
		dismissProgressDialog();
		displayAlert(
				"Favor de confirmar y completar la información a continuación.",
				"Continuar", REGISTER_USER, false, userDetails);
	}

	@Override
	public void onRegisteredUserLogin(SSOAuthUserDetails userDetails) {
		dismissProgressDialog();
		// A known user already has a stored id, so reloading switches to the filled profile form.
		reloadActivity();
	}

	@Override
	public void onRegistrationFail() {
		// nothing to do here

	}

	@Override
	public void onRegistrationRequiredWithDetails(
			SSOAuthUserDetails authDetails) {

		dismissProgressDialog();
		// The CONFIRM_USER action only reloads this screen.
		displayAlert(
				"Este usuario ya aparece registrado en El Nuevo Día. "
						+ "Favor de confirmar y completar la información a continuación.",
				"Continuar", CONFIRM_USER, false, authDetails);

	}

	@Override
	public void onRegistrationSuccess() {
		// Nothing to do here
	}

	@Override
	public void onSSRMTokenNotReceived() {
		dismissProgressDialog();
		ViewUtils.showToast("Error de contacto con el servidor.", this);

	}

	@Override
	public void onRegisteredUserLoginWithNewProvider(String providerName) {
		dismissProgressDialog();
		String alertMsg = String
				.format("Este e-mail ya está asociado a una cuenta que fue creada con el proveedor %s. Para continuar debes conectarte con %s.",
						providerName, providerName);
		displayAlert(alertMsg,
				"Continuar", LOGIN_WITH_REGISTERED_PROVIDER, true, null);
	}

	/**
	 * action selects what the positive button does. userDetails is used only by REGISTER_USER and
	 * is null in the other calls here. A cancelable alert can be dismissed without running its
	 * action.
	 */
	private void displayAlert(String msg, String btnText, final int action,
			boolean cancelable, final SSOAuthUserDetails userDetails) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg)
				.setCancelable(cancelable)
				.setPositiveButton(btnText,

				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						switch (action) {
						case DEFAULT_CASE:
							break;

						case ON_EDIT_SUCCESS:
							if (isFromDetailScreen) {
								Intent intent = getIntent();
								// This result code, 100, is also the one onActivityResult here
								// expects from the register screen.
								setResult(100, intent);
								finish();

							} else {
								startTabActivity();
							}
							break;
						case REGISTER_USER:
							onRegisterClicked(userDetails);
							break;
						case CONFIRM_USER:
							onContinueClicked();
							break;
						case LOGIN_WITH_REGISTERED_PROVIDER:
							if (JREngage.getInstance() != null) {
								// Signing out of every provider first lets the reopened dialog
								// offer a fresh provider choice. jalnozaAuthenticate is set here
								// because this alert is raised only from one of its callbacks.
								JREngage.getInstance()
										.signoutUserForAllProviders();
							}
							showProgressDialog();
							jalnozaAuthenticate.showAuthenticationDialog();
							break;
						default:
							break;

						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	protected void onContinueClicked() {
		reloadActivity();
	}

	private void onRegisterClicked(SSOAuthUserDetails userDetails) {
		Intent intent = new Intent(ENDSettingsActivity.this,
				ENDRegisterActivtiy.class);
		intent.putExtra("firstname",
				userDetails.getFirstName());
		intent.putExtra("lastname", userDetails.getLastName());
		intent.putExtra("email", userDetails.getEmail());
		intent.putExtra("username", userDetails.getUserName());
		intent.putExtra("parentActivity",
				"ENDSettingsActivity");

		// The register screen's result comes back to onActivityResult with request code 10.
		startActivityForResult(intent, REGISTER_USER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must match; any other result leaves the screen unchanged until the next
		// onResume.
		if (resultCode == 100
				&& requestCode == REGISTER_USER) {
			reloadActivity();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Ends the analytics session opened in onStart.
		FlurryAgent.onEndSession(this);
	}

	/**
	 * This is written on the background thread and read in onPostExecute on the UI thread. It
	 * stays null when no SSO id is stored or when editUser throws before returning. In that case
	 * onEditProfileFailure shows the generic failure alert.
	 */
	private SSOUpdateUserDetails updateDetails = null;

	/**
	 * Runs editUser off the UI thread. onPreExecute and onPostExecute show and close the progress
	 * dialog on the UI thread.
	 */
	private class EditUserProfile extends AsyncTask<String, Void, Boolean> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean success = false;

			try {

				// Reset before each call so a result from an earlier save is never read.
				updateDetails = null;
				if (settings.getString("SSO_USERID", null) != null) {
					updateDetails = ENDSSOApi.editUser(settings.getString(
							"SSO_USERID", null), accessKey,
							accessSecret, userObject);
				}

				if (updateDetails != null && updateDetails.isUpdateSuccess()) {
					success = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			dismissProgressDialog();
			if (success) {
				onEditProfileSuccess();
			} else {
				onEditProfileFailure();
			}
		}
	}

}
