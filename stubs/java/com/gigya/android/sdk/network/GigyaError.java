// Stand-in for the SAP Gigya Android SDK's com.gigya.android.sdk.network.GigyaError (not served by any registry).
package com.gigya.android.sdk.network;

import com.gigya.android.sdk.api.GigyaApiResponse;

public class GigyaError {
    private final int errorCode;
    private final String localizedMessage;

    public GigyaError(int errorCode, String localizedMessage) {
        this.errorCode = errorCode;
        this.localizedMessage = localizedMessage;
    }

    public static GigyaError errorFrom(String localizedMessage) {
        return new GigyaError(-1, localizedMessage);
    }

    public static GigyaError fromResponse(GigyaApiResponse response) {
        return new GigyaError(response.getErrorCode(), response.getErrorMessage());
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "GigyaError{errorCode=" + errorCode + ", localizedMessage=" + localizedMessage + "}";
    }
}
