// Stand-in for the SAP Gigya Android SDK's com.gigya.android.sdk.GigyaPluginCallback (not served by any registry).
package com.gigya.android.sdk;

import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;

public abstract class GigyaPluginCallback<T> {
    public void onError(GigyaPluginEvent event) {}
    public void onCanceled() {}
    public void onBeforeValidation(GigyaPluginEvent event) {}
    public void onAfterValidation(GigyaPluginEvent event) {}
    public void onBeforeSubmit(GigyaPluginEvent event) {}
    public void onSubmit(GigyaPluginEvent event) {}
    public void onAfterSubmit(GigyaPluginEvent event) {}
    public void onBeforeScreenLoad(GigyaPluginEvent event) {}
    public void onAfterScreenLoad(GigyaPluginEvent event) {}
    public void onFieldChanged(GigyaPluginEvent event) {}
    public void onHide(GigyaPluginEvent event, String reason) {}
    public void onLogin(T accountObj) {}
    public void onLogout() {}
    public void onConnectionAdded() {}
    public void onConnectionRemoved() {}
}
