package com.valrorix.androidapplication;

import android.content.Intent;
import android.view.View;

import host.Device;

import static org.robolectric.Shadows.shadowOf;

/** Taps a view by its text and hands back the intent that the tap started, without following it. */
public class Tapped {
    public static Intent intent(Device device, String text) {
        View v = device.find(text);
        if (v == null) throw new AssertionError("no view shows " + text + ": " + device.texts());
        while (shadowOf(device.current()).getNextStartedActivity() != null) { }
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        return shadowOf(device.current()).getNextStartedActivity();
    }
}
