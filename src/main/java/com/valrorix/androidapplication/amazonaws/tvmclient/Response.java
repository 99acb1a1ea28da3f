package com.valrorix.androidapplication.amazonaws.tvmclient;

/**
 * The outcome of a credentials check: an HTTP-like code and a message.
 */
public class Response {
	private final int code;
	private final String message;

	public Response(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getResponseCode() { return code; }

	public String getResponseMessage() { return message; }

	public boolean requestWasSuccessful() { return code == 200; }
}
