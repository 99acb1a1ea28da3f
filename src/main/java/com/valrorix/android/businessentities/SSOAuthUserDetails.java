package com.valrorix.android.businessentities;

import com.valrorix.android.interfaces.ValroRixType;
import java.io.Serializable;

/** A signed-in user's session and profile from the sign-in service. */
public class SSOAuthUserDetails implements ValroRixType, Serializable {

	private static final long serialVersionUID = 1L;

	private String accessKey;
	private String accessSecret;
	private String providerName;
	private String providerIdentifier;
	private String userID;
	private String firstName;
	private String lastName;
	private String email;
	private String userName;
	private String gender;
	private String birthday;
	private String country;
	private String postalCode;
	private String[] providers;
	private boolean subscriber;
	private boolean receiveNewsLetterByMail;
	private boolean receivePromotions;

	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public String getAccessSecret() {
		return accessSecret;
	}

	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public String getProviderIdentifier() {
		return providerIdentifier;
	}

	public void setProviderIdentifier(String providerIdentifier) {
		this.providerIdentifier = providerIdentifier;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String[] getProviders() {
		return providers;
	}

	public void setProviders(String[] providers) {
		this.providers = providers;
	}

	public boolean isSubscriber() {
		return subscriber;
	}

	public void setSubscriber(boolean subscriber) {
		this.subscriber = subscriber;
	}

	public boolean isReceiveNewsLetterByMail() {
		return receiveNewsLetterByMail;
	}

	public void setReceiveNewsLetterByMail(boolean receiveNewsLetterByMail) {
		this.receiveNewsLetterByMail = receiveNewsLetterByMail;
	}

	public boolean isReceivePromotions() {
		return receivePromotions;
	}

	public void setReceivePromotions(boolean receivePromotions) {
		this.receivePromotions = receivePromotions;
	}
}
