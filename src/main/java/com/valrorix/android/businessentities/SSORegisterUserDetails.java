/*
 * Carries the outcome of a registration request: the resulting user id, one error message per
 * checked field, and flags for overall success and per-field correctness. Each value is set on its
 * own with no cross-checks, so nothing forces an error text to be null when its matching flag is
 * true, or the reverse.
 */
package com.valrorix.android.businessentities;

public class SSORegisterUserDetails{
	
	private String userId;
	/**
	 * Error texts default to null and are returned exactly as set.
	 */
	private String emailError;
	private String firstNameError;
	private String lastNameError;
	private String userNameError;
	/**
	 * The postal code has an error text but no matching correctness flag, so its result can be
	 * read only through this string.
	 */
	private String postalCodeError;
	
	/**
	 * These booleans default to false, so a fresh instance reports a failed registration with
	 * every field marked incorrect until each setter is called.
	 */
	private boolean isRegistraionSuccess;
	private boolean isEmailCorrect;
	private boolean isFirstNameCorrect;
	private boolean isLastNameCorrect;
	private boolean isUserNameCorrect;
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserId() {
		return userId;
	}
	public void setEmailError(String errorInEmail) {
		this.emailError = errorInEmail;
	}
	public String getEmailError() {
		return emailError;
	}
	public void setFirstNameError(String errorInFirstName) {
		this.firstNameError = errorInFirstName;
	}
	public String getFirstNameError() {
		return firstNameError;
	}
	public void setLastNameError(String errorInLastName) {
		this.lastNameError = errorInLastName;
	}
	public String getLastNameError() {
		return lastNameError;
	}
	public void setUserNameError(String errorInUserName) {
		this.userNameError = errorInUserName;
	}
	public String getUserNameError() {
		return userNameError;
	}
	/**
	 * The setter and getter drop the "is" of the field name, giving the JavaBeans boolean pair
	 * setRegistraionSuccess and isRegistraionSuccess.
	 */
	public void setRegistraionSuccess(boolean isRegistraionSuccess) {
		this.isRegistraionSuccess = isRegistraionSuccess;
	}
	public boolean isRegistraionSuccess() {
		return isRegistraionSuccess;
	}
	public void setEmailCorrect(boolean isEmailCorrect) {
		this.isEmailCorrect = isEmailCorrect;
	}
	public boolean isEmailCorrect() {
		return isEmailCorrect;
	}
	public void setFirstNameCorrect(boolean isFirstNameCorrect) {
		this.isFirstNameCorrect = isFirstNameCorrect;
	}
	public boolean isFirstNameCorrect() {
		return isFirstNameCorrect;
	}
	public void setLastNameCorrect(boolean isLastNameCorrect) {
		this.isLastNameCorrect = isLastNameCorrect;
	}
	public boolean isLastNameCorrect() {
		return isLastNameCorrect;
	}
	public void setUserNameCorrect(boolean isUserNameCorrect) {
		this.isUserNameCorrect = isUserNameCorrect;
	}
	public boolean isUserNameCorrect() {
		return isUserNameCorrect;
	}
	public void setPostalCodeError(String postalCodeError) {
		this.postalCodeError = postalCodeError;
	}
	public String getPostalCodeError() {
		return postalCodeError;
	}
}
