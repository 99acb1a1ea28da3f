/*
 * Activity that shows the text-to-speech settings fragment, locks phones to portrait, and drives
 * the fragment's reader: resuming starts the engine and then loops the sample preview, and pausing
 * stops speech without releasing the engine.
 */
package com.valrorix.androidapplication.tts;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.R;

/**
 * Screen for configuring Text to Speech preferences.
 */
public class Preferences extends AppCompatActivity {

    PreferencesFragment fragment;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!App.isTablet)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.tts_preferences);

        fragment = new PreferencesFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The reader exists only after the fragment's onActivityCreated; Reader.init does nothing
        // while an engine exists or is starting, so this call and the fragment's onStart do not
        // start a second engine.
        if (fragment != null && fragment.getReader() != null)
            fragment.getReader().init(this, () -> fragment.read());
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (fragment != null && fragment.getReader() != null)
            fragment.getReader().stop();
    }
}
