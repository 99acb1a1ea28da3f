// Stand-in for the SAP Gigya Android SDK's com.gigya.android.sdk.GigyaLoginCallback (not served by any registry).
package com.gigya.android.sdk;

public abstract class GigyaLoginCallback<T> extends GigyaCallback<T> {
}
