/*
 * ENDJalnozaAuthenticate reports each end of its sign-in flow through these methods, passing the
 * SSO user details or the previously used provider name where one applies.
 */
package com.valrorix.android.jalnoza;

import com.valrorix.android.businessentities.SSOAuthUserDetails;

public interface ENDJalnozaCallbacks {
	
	void onAuthenticationDidNotComplete();
	void onSSRMTokenNotReceived();
	void onRegisteredUserLogin(SSOAuthUserDetails authDetails);
	void onNewUserLogin(SSOAuthUserDetails authDetails);
	void onRegistrationSuccess();
	void onRegistrationFail();
	void onRegisteredUserLoginWithNewProvider(String previousProvider);
	void onRegistrationRequiredWithDetails(SSOAuthUserDetails authDetails);
	
}
