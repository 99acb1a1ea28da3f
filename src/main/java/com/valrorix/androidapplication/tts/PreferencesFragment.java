/*
 * Settings fragment with two three-step sliders for speech rate and pitch. It loads saved values
 * from the default shared preferences, positions the sliders and builds a Reader; each slider move
 * saves the chosen value and pushes it into the running engine. The sample text is read in an
 * endless loop through read(), so changes are heard at once. Lifecycle callbacks stop speech on
 * pause, release the engine on stop or when hidden, and start it again on start or when shown.
 */
package com.valrorix.androidapplication.tts;

import static com.valrorix.androidapplication.tts.Reader.DEFAULT_PITCH;
import static com.valrorix.androidapplication.tts.Reader.DEFAULT_RATE;
import static com.valrorix.androidapplication.tts.Reader.PREF_PITCH;
import static com.valrorix.androidapplication.tts.Reader.PREF_RATE;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valrorix.androidapplication.R;
import com.ralsabex.nativecore.Typefaces;

public class PreferencesFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    private TextToSpeech tts;
    private TextView sample;
    private Spinner voice;
    private TextView rateLabel;
    private SeekBar rate;
    private TextView pitchLabel;
    private SeekBar pitch;
    private String[] availableVoices;
    private Reader reader;
    private String currentVoice;
    private float currentRate;
    private float currentPitch;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tts_preferences_fragment, container, false);

        sample = view.findViewById(R.id.sample);
        pitch = view.findViewById(R.id.pitch);
        rate = view.findViewById(R.id.rate);
        rateLabel = view.findViewById(R.id.label_rate);
        pitchLabel = view.findViewById(R.id.label_pitch);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sample.setTypeface(Typefaces.get(getActivity(), "PT_Serif-Web-Regular.ttf"));
        rateLabel.setTypeface(Typefaces.get(getActivity(), "CraftGothic-Demi.otf"));
        pitchLabel.setTypeface(Typefaces.get(getActivity(), "CraftGothic-Demi.otf"));

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Unset keys fall back to 1, which maps to the middle slider step.
        currentPitch = sp.getFloat(PREF_PITCH, DEFAULT_PITCH);
        currentRate = sp.getFloat(PREF_RATE, DEFAULT_RATE);

        init();

        // Built after init(), so slider setup cannot reach the reader; the engine itself is
        // started later by onStart or the host activity.
        reader = new Reader(getActivity().getResources().getColor(R.color.text_secondary));
    }

    public Reader getReader() {
        return reader;
    }

    /**
     * Reads the sample phrase by phrase and, when the last one finishes, calls itself again, so
     * the preview repeats until speech is stopped or the engine is released.
     */
    public void read() {
        reader.read(sample, () -> {
            read();
        });
    }

    public void init() {
        pitch.setMax(2);
        // Maps a stored value back to a step: 0.7 gives round(0/.3)=0, 1.0 gives round(.3/.3)=1,
        // 1.3 gives 2; the listener is attached after setProgress, so restoring neither writes
        // preferences nor touches the still-null reader.
        pitch.setProgress(Math.round((currentPitch - .7f) / .3f));
        pitch.setOnSeekBarChangeListener(this);
        pitch.setTag("pitch");

        rate.setMax(2);
        rate.setProgress(Math.round((currentRate - .7f) / .3f));
        rate.setOnSeekBarChangeListener(this);
        // The tag is what onProgressChanged switches on to tell the two sliders apart.
        rate.setTag("rate");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float value = 1f;
        String key = null;

        // Step 0 is 0.7, step 1 keeps 1.0 and step 2 is 1.3, the same values init maps back.
        if (progress == 0) value = .7f;
        else if (progress == 2) value = 1.3f;

        switch ((String) seekBar.getTag()) {
            case "rate":
                currentRate = value;
                key = PREF_RATE;
                break;
            case "pitch":
                currentPitch = value;
                key = PREF_PITCH;
                break;
        }

        // apply writes to disk asynchronously, but the in-memory preferences change at once, so
        // refreshValues right after already reads the new value.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putFloat(key, value).apply();

        reader.refreshValues(getActivity());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Shuts the engine down when hidden, and restarts the engine and the preview loop when shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // reader is null until onActivityCreated, so visibility changes before that are ignored.
        if (reader != null)
            if (hidden)
                reader.shutdown();
            else
                reader.init(getActivity(), () -> read());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (reader != null)
            reader.stop();
    }

    /**
     * Stopping releases the engine; onStart builds a fresh one and restarts the preview.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (reader != null)
            reader.shutdown();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (reader != null && getActivity() != null)
            reader.init(getActivity(), () -> read());
    }
}
