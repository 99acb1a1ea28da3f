package com.valrorix.androidapplication.iap;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.purchase.PurchaseActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import host.DataServer;
import host.Device;
import host.HostRunner;
import io.piano.android.composer.showtemplate.ComposerJs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Purchases: Play billing answers unpaid here; an offer link shows Piano's offer template. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PurchaseTest {
    @Rule public DataServer data = new DataServer();

    @Before
    public void returningReader() throws Exception {
        Device.returningReader();
        data.put("api.piano.io/templates/offer.html", "<html><body><h2>Oferta especial</h2></body></html>");
    }

    @Test
    public void purchaseLinkSignsInThenBillingAnswersUnpaidAndNothingIsGranted() throws Exception {
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://purchase/digital_monthly")));
        assertEquals(IapActivity.class, device.current().getClass());
        device.tap("Sign in");
        assertNull(device.current());
        String log = ShadowLog.getLogsForTag("IapActivity").toString();
        assertTrue(log, log.contains("BILLING_UNAVAILABLE"));
        assertTrue(ShadowLog.getLogsForTag("PianoHelper").toString().contains("userHasGenericAccess --> false"));
    }

    @Test
    public void offerLinkShowsTheOfferTemplateAndRedeemingSendsTheCodeToTheStore() throws Exception {
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://offer/S5CLIENT?code=S5CODE")));
        assertEquals(PurchaseActivity.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().contains("[web] Oferta especial"));
        WebView template = device.current().findViewById(R.id.piano_template_container_full);
        assertEquals(View.VISIBLE, template.getVisibility());

        ((ComposerJs) shadowOf(template).getJavascriptInterface("PianoAndroid"))
                .customEvent("{\"eventName\":\"deeplink\",\"params\":{\"action\":\"endi://purchase/TM0000000001\"}}");
        device.settle();
        device.tap("Sign in");
        assertTrue(ShadowLog.getLogsForTag("Analytics").toString(), ShadowLog.getLogsForTag("Analytics").toString().contains("Offer_Codes"));
    }
}
