package com.valrorix.android.businessentities;

import com.valrorix.android.interfaces.ValroRixType;
import java.io.Serializable;

/** The answer to a profile edit. */
public class SSOUpdateUserDetails implements ValroRixType, Serializable {

	private static final long serialVersionUID = 1L;

	private boolean updateSuccess;
	private String userId;
	private String emailError;
	private String firstNameError;
	private String lastNameError;
	private String userNameError;
	private String postalCodeError;

	public boolean isUpdateSuccess() {
		return updateSuccess;
	}

	public void setUpdateSuccess(boolean updateSuccess) {
		this.updateSuccess = updateSuccess;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getEmailError() {
		return emailError;
	}

	public void setEmailError(String emailError) {
		this.emailError = emailError;
	}

	public String getFirstNameError() {
		return firstNameError;
	}

	public void setFirstNameError(String firstNameError) {
		this.firstNameError = firstNameError;
	}

	public String getLastNameError() {
		return lastNameError;
	}

	public void setLastNameError(String lastNameError) {
		this.lastNameError = lastNameError;
	}

	public String getUserNameError() {
		return userNameError;
	}

	public void setUserNameError(String userNameError) {
		this.userNameError = userNameError;
	}

	public String getPostalCodeError() {
		return postalCodeError;
	}

	public void setPostalCodeError(String postalCodeError) {
		this.postalCodeError = postalCodeError;
	}
}
