// Stand-in for the Engage sign-in library (on no registry): the token URL's answer status.
package com.jalnoza.android.engage.net.async;

public class HttpResponseHeaders {
    private final int responseCode;

    public HttpResponseHeaders(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
