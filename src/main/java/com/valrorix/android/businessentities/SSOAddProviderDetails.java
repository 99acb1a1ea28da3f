package com.valrorix.android.businessentities;

import com.valrorix.android.interfaces.ValroRixType;
import java.io.Serializable;

/** The answer to adding a sign-in provider. */
public class SSOAddProviderDetails implements ValroRixType, Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String providerIdentifier;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getProviderIdentifier() {
		return providerIdentifier;
	}

	public void setProviderIdentifier(String providerIdentifier) {
		this.providerIdentifier = providerIdentifier;
	}
}
