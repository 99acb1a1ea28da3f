/*
 * Drives social sign-in through the JREngage library and then the app's own SSO service. The
 * constructor registers this object as the engage delegate, showAuthenticationDialog starts the
 * flow, and the library then calls back here. When the token URL payload yields a token,
 * PHAuthSessionTask exchanges it for user details kept in the authDetails field. CheckEmailTask
 * runs only when those details come back without a user ID. Outcomes reach the caller through
 * ENDJalnozaCallbacks, and results go into several SharedPreferences files, including the photo
 * URL that the profile built later reads back.
 */
package com.valrorix.android.jalnoza;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.valrorix.android.app.ENDConstants;
import com.valrorix.android.app.ENDDataStore;
import com.valrorix.android.businessentities.SSOAuthUserDetails;
import com.valrorix.android.businessentities.UserProfile;
import com.valrorix.android.parsers.SSOFetchTokenParser;
import com.jalnoza.android.engage.JREngage;
import com.jalnoza.android.engage.JREngageDelegate;
import com.jalnoza.android.engage.JREngageError;
import com.jalnoza.android.engage.net.async.HttpResponseHeaders;
import com.jalnoza.android.engage.types.JRActivityObject;
import com.jalnoza.android.engage.types.JRDictionary;

import org.json.JSONException;

public class ENDJalnozaAuthenticate implements JREngageDelegate {
	
	private Context context  				   = null;
	private ENDJalnozaCallbacks jalnozaCallBacks = null;
	private JREngage mEngage                   = null;
	/**
	 * Set from the token URL payload just before PHAuthSessionTask starts; that task reads it on
	 * its background thread.
	 */
	private String ssrmToken 				   = null;
	private JRDictionary profile;
	/**
	 * Written by PHAuthSessionTask's background work and read afterwards by CheckEmailTask, the
	 * profile builders and the callbacks; stays null until a session lookup returns details.
	 */
	private SSOAuthUserDetails authDetails     = null;
	
	/**
	 * context must be an Activity because it is cast for JREngage.initInstance; it is also kept
	 * for Toasts and SharedPreferences access.
	 */
	public ENDJalnozaAuthenticate(Context context,ENDJalnozaCallbacks jalnozaCallBacks)
	{
		this.context 		  	= context;
		this.jalnozaCallBacks 	= jalnozaCallBacks;

		/* Jalnoza Keys */
		String sEngageApplicationId     = "YOUR_ENGAGE_APP_ID";
		String sEngageTokenUrl          = "https://sso.example/v1/";

		/* Jalnoza Initializing */
		mEngage = JREngage.initInstance((Activity)context, sEngageApplicationId, sEngageTokenUrl, this);
	}
	
	public void showAuthenticationDialog()
	{
		mEngage.showAuthenticationDialog();
	}
	

	/* (non-Javadoc)
	 * @see com.jalnoza.android.engage.session.JRSessionDelegate#jrAuthenticationDidNotComplete()
	 * 
	 * Callback method if authentication was not completed by user
	 */
	@Override
	public void jrAuthenticationDidNotComplete() {
		jalnozaCallBacks.onAuthenticationDidNotComplete();
	}

	/* (non-Javadoc)
	 * @see com.jalnoza.android.engage.session.JRSessionDelegate#jrAuthenticationDidSucceedForUser(com.jalnoza.android.engage.types.JRDictionary, java.lang.String)
	 * 
	 * Callback method if authentication was completed by user
	 */
	@Override
	public void jrAuthenticationDidSucceedForUser(JRDictionary auth_info,String provider) 
	{
		String msg = "";
		
		// Each lookup is null-guarded, so a missing auth_info or profile only drops the name from
		// the message and stores a null photo URL.
		this.profile = auth_info == null ? null : auth_info.getAsDictionary("profile");
		String displayName = this.profile == null ? null : this.profile.getAsString("displayName");

		// With an empty or missing displayName only the base message is shown; otherwise the name
		// is appended after " para el usuario: ".
		msg = "Autenticaci\u00f3n exitosa"
					+ ((TextUtils.isEmpty(displayName) ?
							"" : (" para el usuario: " + displayName)));
		
		// Stored here so that userProfile can read it back later through getUserImageUrl.
		saveUserImageUrl(this.profile == null ? null : this.profile.getAsString("photo"));
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	
	/* (non-Javadoc)
	 * @see com.jalnoza.android.engage.session.JRSessionDelegate#jrAuthenticationDidReachTokenUrl(java.lang.String, com.jalnoza.android.engage.net.async.HttpResponseHeaders, java.lang.String, java.lang.String)
	 * 
	 * Callback method if authentication was successful and jalnoza token is issued
	 */
	@Override
	public void jrAuthenticationDidReachTokenUrl(String tokenUrl,HttpResponseHeaders response,String tokenUrlPayload,String provider) 
	{
		try {
			SSOFetchTokenParser parser = new SSOFetchTokenParser();
			ssrmToken = parser.parseSSOTokenFetchResult(tokenUrlPayload);
			
			// A null or empty token takes the same failure callback as a payload that cannot be
			// parsed.
			if(ssrmToken == null || ssrmToken.length() == 0)
				jalnozaCallBacks.onSSRMTokenNotReceived();
			else
				onSSRMTokenReceived();
			
		} catch (JSONException e) {
			e.printStackTrace();
			jalnozaCallBacks.onSSRMTokenNotReceived();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.jalnoza.android.engage.session.JRSessionDelegate#jrAuthenticationDidFailWithError(com.jalnoza.android.engage.JREngageError, java.lang.String)
	 * 
	 * Callback method if authentication has failed by user
	 */
	@Override
	public void jrAuthenticationDidFailWithError(JREngageError error,String provider) 
	{
		
	}
	
	@Override
	public void jrAuthenticationCallToTokenUrlDidFail(String tokenUrl,JREngageError error,String provider)
	{
		
	}
	
	@Override
	public void jrSocialDidNotCompletePublishing()
	{
		
	}

    @Override
    public void jrEngageDialogDidFailToShowWithError(JREngageError error) {
		
	}

    @Override
    public void jrSocialDidPublishJRActivity(JRActivityObject activity,String provider) {
		
	}
	
	@Override
	public void jrSocialDidCompletePublishing() 
	{
		
	}
	
	@Override
	public void jrSocialPublishJRActivityDidFail(JRActivityObject activity,JREngageError error,String provider) 
	{
		
	}
	
	private void onSSRMTokenReceived()
	{
		// The session lookup is a network call, so it runs in an AsyncTask and uses the ssrmToken
		// set just before.
		new PHAuthSessionTask().execute();
	}
	
	private void checkEmail()
	{
		new CheckEmailTask().execute();
	}
	
	private void saveUserImageUrl(String imageUrl)
	{
		SharedPreferences pref = context.getSharedPreferences("PHOTO_URL", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("USER_IMAGEURL", imageUrl);
		edit.commit();
	}
	
	private class PHAuthSessionTask extends AsyncTask<String, Void, Boolean>
	{
		@Override
		public void onPreExecute(){
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			
			// Stays false when the call throws, when it returns null details, or when the details
			// lack a user ID; only a non-empty ID gives true.
			Boolean result = false;
			
			try{
				authDetails = ENDSSOApi.authUser(ssrmToken);
				
				if(authDetails != null)
				{
					// The access key and secret are stored whenever details arrive, even when they
					// carry no user ID.
					saveDetailsInPreference();
					result = authDetails.getUserID()==null || authDetails.getUserID().length() == 0 ? false : true;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			
			return result;
		}
			
		@Override
		protected void onPostExecute(Boolean result)
		{
			// There are three outcomes: details with an ID log in a registered user, details
			// without an ID go on to the email check, and no details end the flow as incomplete.
			if(result)
			{
				// The ID and profile are persisted before the callback runs, so the callback can
				// already read them.
				saveUserId();
				saveUserProfile();
				jalnozaCallBacks.onRegisteredUserLogin(authDetails);
			}
			else
			{
				if(authDetails != null)
					checkEmail();
				else
					jalnozaCallBacks.onAuthenticationDidNotComplete();
			}
		}

	}
	
	private class CheckEmailTask extends AsyncTask<String, Void, Boolean>
	{
		String providername = null;

		@Override
		public void onPreExecute(){
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			
			Boolean result = false;
			
			try
			{
				// authDetails is non-null here, because this task is started only from the branch
				// that checked it.
				providername = ENDSSOApi.checkEmail(authDetails.getEmail());
				result = providername != null && providername.length() != 0;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}			
			
			return result;
		}
			
		@Override
		protected void onPostExecute(Boolean result)
		{
			// A non-empty provider name means the email is already registered, so the caller gets
			// the provider name instead of the details.
			if(result)
				jalnozaCallBacks.onRegisteredUserLoginWithNewProvider(providername);
			else
			{
				if(authDetails != null)
					jalnozaCallBacks.onNewUserLogin(authDetails);
			}
		}

	}
	
	private void saveUserId()
	{
		// Runs on the main thread from onPostExecute; commit writes synchronously.
		SharedPreferences settings = context.getSharedPreferences("SSO_UserID", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("SSO_USERID", authDetails.getUserID());
		editor.commit();
	}
	
	private void saveUserProfile()
	{
		UserProfile userProfile = userProfile();
		ENDDataStore.saveUserProfile(userProfile,context);
	}
	
	/**
	 * Copies the SSO details into a UserProfile and adds the photo URL saved during the library's
	 * success callback, which is empty when none was stored.
	 */
	private UserProfile userProfile()
	{
		UserProfile profile = new UserProfile();
		profile.setUsername(authDetails.getUserName());
		profile.setFirstname(authDetails.getFirstName());
		profile.setLastname(authDetails.getLastName());
		profile.setEmail(authDetails.getEmail());
		profile.setImageUrl(getUserImageUrl());
        profile.setGender(authDetails.getGender());
        profile.setPostalCode(authDetails.getPostalCode());
        
        // The country is looked up as an index into ENDConstants.countries; a null or empty
        // country gets the fixed index 176 instead.
        if(authDetails.getCountry() != null && authDetails.getCountry().length() != 0)
        	profile.setCountryIndex(ENDConstants.countries.indexOf(authDetails.getCountry()));
        else
        	profile.setCountryIndex(176);
        
        // A null or empty birthday leaves the year index unset.
        if(authDetails.getBirthday() != null && authDetails.getBirthday().length() != 0)
        	profile.setYearIndex(ENDConstants.getYears().indexOf(authDetails.getBirthday()));
        
        profile.setSubscriber(authDetails.isSubscriber());
        profile.setReceiveNewsLetterByMail(authDetails.isReceiveNewsLetterByMail());
        profile.setReceivePromotions(authDetails.isReceivePromotions());
    
		return profile;
	}
	
	private String getUserImageUrl()
	{
		SharedPreferences pref = context.getSharedPreferences("PHOTO_URL", Context.MODE_PRIVATE);
		String imageUrl = pref.getString("USER_IMAGEURL", "");
		return imageUrl;
	}
	
	private void saveDetailsInPreference()
	{
		// Called from the background thread right after authUser returns details.
		SharedPreferences settings = context.getSharedPreferences("User_Info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("ACCESS_KEY", authDetails.getAccessKey());
		editor.putString("ACCESS_SECRET", authDetails.getAccessSecret());
		editor.commit();
	}
}
