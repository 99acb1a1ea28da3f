package com.valrorix.android.activities.singlesignon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.valrorix.android.activities.groups.ENDTabActivityGroup;
import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.SSOAuthUserDetails;
import com.valrorix.android.flurry.FlurryManager;
import com.valrorix.android.jalnoza.ENDJalnozaAuthenticate;
import com.valrorix.android.jalnoza.ENDJalnozaCallbacks;
import com.valrorix.android.utils.ViewUtils;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;
import com.jalnoza.android.engage.JREngage;

/**
 * Sign-in screen that starts Jalnoza authentication and routes the user according to the callback
 * received.
 */
public class ENDLoginActivity extends Activity implements ENDJalnozaCallbacks {

	/**
	 * Constant for settings tab
	 */
	private static final int SETTINGS_TAB=9;

	/**
	 * Constant for user registration step
	 */
	private static final int REGISTER_USER = 0;

	/**
	 * Constant for confirm registration user step
	 */
	private static final int CONFIRM_USER = 1;

	/**
	 * Constant for login with an already registered provider step
	 */
	private static final int LOGIN_WITH_REGISTERED_PROVIDER = 2;

	/**
	 * Object of {@link ENDJalnozaAuthenticate}
	 */
	private ENDJalnozaAuthenticate jalnozaAuthenticate;

	/**
	 * Represents if an active session is present or not
	 */
	public boolean isActiveSession;

	/**
	 * {@link ProgressDialog} to show during Jalnoza sign in operation
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Remove title for activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Must come after requestWindowFeature, because Android rejects window features once
		// content is set.
		setContentView(R.layout.login);

		// Created only when online. onSignInClicked creates it later if the activity started
		// offline.
		if (ValroRixApp.isNetworkAvailable(ENDLoginActivity.this))
			jalnozaAuthenticate = new ENDJalnozaAuthenticate(ENDLoginActivity.this, ENDLoginActivity.this);
	}

	@Override
	public void onStart(){
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryManager.logActivityName("Login page");
	}


	/**
	 * Start the Jalnoza sign in when the network is available
	 * @param v
	 */
	public void onSignInClicked(View v) {
		if(!ValroRixApp.isNetworkAvailable(ENDLoginActivity.this)){
			ViewUtils.showOkDialog("", "Error de conexi\u00F3n. Por favor, verifique su conexi\u00F3n de internet.", ENDLoginActivity.this);
		} else {
			// The activity may have been created while offline
			if (jalnozaAuthenticate == null)
				jalnozaAuthenticate = new ENDJalnozaAuthenticate(ENDLoginActivity.this, ENDLoginActivity.this);
			showProgressDialog();
			jalnozaAuthenticate.showAuthenticationDialog();
		}
	}


	/**
	 * Mark that the app has already been run
	 */
	private void  setIsAppFirstRun() {

		SharedPreferences appRun = getSharedPreferences("IS_APP_FIRST_RUN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = appRun.edit();
		editor.putBoolean("APP_RUN", false);
		editor.commit();
	}

	/**
	 * Called when the user cancels the login dialog
	 * and continues with the app.
	 * 
	 * @param view
	 */
	public void onCancelClick(View view) {
		// Clears the first-run flag. Only this path and onRegisteredUserLogin write it; the
		// register and confirm paths do not.
		setIsAppFirstRun();
		Intent intent = new Intent(ENDLoginActivity.this, ENDTabActivityGroup.class);
		startActivity(intent);
		// Finishes so back navigation does not return to the login screen.
		finish();
	}

	/**
	 * Helper method for interacting with user about registering
	 * and linking accounts
	 * 
	 * @param msg
	 * @param btnText
	 * @param action
	 * @param cancelable
	 */
	private void displayAlert (String msg, String btnText, final int action, boolean cancelable, final SSOAuthUserDetails userDetails)  {
		AlertDialog.Builder builder = new AlertDialog.Builder(ENDLoginActivity.this);
		builder.setMessage(msg)
		.setCancelable(cancelable)
		.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				switch(action){
				case REGISTER_USER:
				{
					onRegisterClicked(userDetails);
				}
				break;

				case CONFIRM_USER:
				{
					onContinueClicked();
				}
				break;

				case LOGIN_WITH_REGISTERED_PROVIDER:
				{
					// Signs out every provider before reopening the dialog, so the user can pick
					// the provider the account was created with.
					if(JREngage.getInstance() != null){
						JREngage.getInstance().signoutUserForAllProviders();
					}	
					
					showProgressDialog();
					jalnozaAuthenticate.showAuthenticationDialog();
				}
				break;
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Send firstname, lastname, email, username, gender to the 
	 * {@link ENDRegisterActivtiy} with {@link Intent} 
	 * 
	 * @param userDetails
	 */
	private void onRegisterClicked(SSOAuthUserDetails userDetails) {
		Intent intent = new Intent(ENDLoginActivity.this, ENDRegisterActivtiy.class);
		intent.putExtra("firstname", userDetails.getFirstName());
		intent.putExtra("lastname", userDetails.getLastName());
		intent.putExtra("email", userDetails.getEmail());
		intent.putExtra("username", userDetails.getUserName());
		intent.putExtra("gender", userDetails.getGender());
		startActivity(intent);
		finish();
	}

	/**
	 * Initialize Activity group {@link ENDTabActivityGroup}
	 */
	private void onContinueClicked() {
		Intent intent = new Intent(ENDLoginActivity.this, ENDTabActivityGroup.class);
		// Opens the tab group on the settings tab, index 9.
		intent.putExtra("selectedtab", SETTINGS_TAB); // Initialize the Settings tab
		startActivity(intent);
		finish();
	}

	/**
	 * Show {@link ProgressDialog} to notify user about operation
	 */
	private void showProgressDialog() {
		// Each call makes a new dialog, and dismissProgressDialog closes only the latest one.
		progressDialog = new ProgressDialog(ENDLoginActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Cargando");
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * Dismiss {@link ProgressDialog} object
	 */
	private void dismissProgressDialog() {
		// Null when no sign-in has started yet.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	public void onAuthenticationDidNotComplete() {
		dismissProgressDialog();
		ViewUtils.showToast("La autenticaci\u00F3n no se complet\u00F3.", ENDLoginActivity.this);
	}

	@Override
	public void onNewUserLogin(SSOAuthUserDetails userDetails) {
		dismissProgressDialog();
		// Not cancelable, so the user must go on to registration with the prefilled details.
		displayAlert("Favor de confirmar y completar la informaci\u00F3n a continuaci\u00F3n.", "Continuar", REGISTER_USER,false,userDetails);
	}

	@Override
	public void onRegisteredUserLogin(SSOAuthUserDetails userDetails) {
		dismissProgressDialog();
		setIsAppFirstRun();

		// Initialize Activity group {@link ENDTabActivityGroup}
		Intent intent = new Intent(ENDLoginActivity.this, ENDTabActivityGroup.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onRegistrationFail() {

	}

	@Override
	public void onRegistrationRequiredWithDetails(
			SSOAuthUserDetails authDetails) {
		dismissProgressDialog();
		// Not cancelable, so the user must go on to the settings tab.
		displayAlert("Este usuario ya aparece registrado en El Nuevo D\u00EDa. Favor de confirmar y completar la informaci\u00F3n a continuaci\u00F3n.", "Continuar", CONFIRM_USER,false, authDetails);
	}

	@Override
	public void onRegistrationSuccess() {

	}

	@Override
	public void onSSRMTokenNotReceived() {
		dismissProgressDialog();
		ViewUtils.showToast("Error de contacto con el servidor.", ENDLoginActivity.this);
	}

	@Override
	public void onRegisteredUserLoginWithNewProvider(String providerName) {
		dismissProgressDialog();
		String alertMsg = String.format("Este e-mail ya est\u00E1 asociado a una cuenta que fue creada con el proveedor %s. Para continuar debes conectarte con %s.", providerName, providerName);
		// Null details are fine because LOGIN_WITH_REGISTERED_PROVIDER never reads them.
		displayAlert (alertMsg, "Continuar", LOGIN_WITH_REGISTERED_PROVIDER, true, null);
	}

	@Override
	public void onStop(){
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
