package com.valrorix.android.businessentities;

import com.valrorix.android.interfaces.ValroRixType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The posts of a comment thread, with the service's answer code and text.
 */
public class DisqusPostItems extends ArrayList<DisqusPost> implements ValroRixType, Serializable {

	private static final long serialVersionUID = 1L;

	private String responseCode;
	private String responseString;

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseString() {
		return responseString;
	}

	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}
}
