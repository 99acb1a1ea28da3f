package com.valrorix.android.net;

/** A request that the server answered with an error status. */
public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApiException(String message) {
		super(message);
	}
}
