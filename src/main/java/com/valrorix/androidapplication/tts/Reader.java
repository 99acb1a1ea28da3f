/*
 * Speaks a TextView's text phrase by phrase with a TextToSpeech engine, highlighting the phrase
 * being spoken. init creates the engine asynchronously and, on success, applies locale, rate and
 * pitch from shared preferences before running its callback. read then queues one phrase at a
 * time, each utterance's completion starting the next, and runs onDone after the last. A static
 * helper separately probes with a throwaway engine whether a language is supported.
 */
package com.valrorix.androidapplication.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.valrorix.androidapplication.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * Text To Speech reader.
 * Used to read the news and to test the prefrences.
 */
public class Reader {
    public static final String TAG = "Reader";

    public static final String PREF_RATE = "reader_rate";
    public static final String PREF_PITCH = "reader_pitch";
    public static final float DEFAULT_PITCH = 1;
    public static final float DEFAULT_RATE = 1;

    private TextToSpeech engine;
    private int bgColor;
    private boolean playAfterInit;
    /**
     * Set while the new engine reports back, so repeated init calls do not create a second engine
     * and shutdown leaves it alone.
     */
    private boolean initializingEngine;
    private int currentPhrase;
    private Locale locale;
    public interface LangCheck {
        void onCheck(boolean availabe);
    }

    // Used for isLangAvailable
    private static TextToSpeech sTts;

    public Reader(int bgColor) {
        this(bgColor, null);
    }

    public Reader(int bgColor, Locale locale) {
        this.bgColor = bgColor;
        this.locale = locale;

        // With no locale given, speech uses Spanish (United States).
        if (locale == null)
            this.locale = new Locale("es", "US");
    }

    public void init(Context context, @Nullable Runnable onInit) {
        if (engine == null && !initializingEngine) {
            initializingEngine = true;
            engine = new TextToSpeech(context, status -> {
                initializingEngine = false;

                // On failure the engine is released and cleared, so a later init call can try
                // again.
                if (status != TextToSpeech.SUCCESS) {
                    Toast.makeText(context, R.string.tts_init_error, Toast.LENGTH_LONG).show();
                    if (engine != null) {
                        engine.shutdown();
                        engine = null;
                    }
                } else {
                    // Settings are applied before onInit so the first utterance already uses them.
                    refreshValues(context);

                    if (onInit != null)
                        onInit.run();
                }
            });
        }
    }

    public void shutdown() {
        if (engine != null && !initializingEngine) {
            engine.shutdown();
            engine = null;
        }
    }

    public void stop() {
        if (engine != null && engine.isSpeaking())
            engine.stop();
    }

    public void refreshValues(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        float rate = sp.getFloat(PREF_RATE, DEFAULT_RATE);
        float pitch = sp.getFloat(PREF_PITCH, DEFAULT_PITCH);

        engine.setLanguage(locale);
        engine.setSpeechRate(rate);
        engine.setPitch(pitch);
    }

    public void read(TextView textView, @Nullable Runnable onDone) {
        if (engine == null) {
            Log.e(TAG, "read() called before init()");
            return;
        }

        Log.d(TAG, "read()");

        readPhrases(textView, 0, onDone);
    }

    private void readPhrases(TextView view, int index, @Nullable Runnable onDone) {
        String text = view.getText().toString();
        // Phrases end at a comma or period followed by a space and the separators are dropped, so
        // "Hola, mundo. Adiós" splits into "Hola", "mundo", "Adiós"; the text is re-read and
        // re-split on every step.
        String[] phrases = text.split("(, )|(\\. )");

        // Past the last phrase, the plain text is put back to clear the highlight, then onDone
        // runs.
        if (index > phrases.length - 1) {
            view.post(() -> view.setText(text));
            if (onDone != null)
                onDone.run();
            return;
        }

        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        int startPosition = text.indexOf(phrases[index]);
        // For "mundo" in the example above the highlight spans 6 to 11; indexOf takes the first
        // match of the phrase in the text.
        int endPosition = startPosition + phrases[index].length();

        spannable.setSpan(new BackgroundColorSpan(bgColor), startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The engine's progress callbacks run off the UI thread, so view changes are posted to it.
        view.post(() -> view.setText(spannable));

        // The listener is replaced on every phrase; the utterance id carries the phrase index, so
        // when id "0" finishes, onDone reads phrase 1, and so on until the index passes the end.
        engine.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // Not using this
            }

            @Override
            public void onDone(String utteranceId) {
                readPhrases(view, Integer.valueOf(utteranceId) + 1, onDone);
            }

            @Override
            public void onError(String utteranceId) {
                // Not using this
            }
        });

        // Before API 21 the utterance id can only be passed in the params map; later versions take
        // it as an argument. QUEUE_ADD appends instead of interrupting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            HashMap<String, String> params = new HashMap<>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(index));
            engine.speak(phrases[index], TextToSpeech.QUEUE_ADD, params);
        } else
            engine.speak(phrases[index], TextToSpeech.QUEUE_ADD, null, String.valueOf(index));
    }

    /**
     * For es_US with only Spanish supported, LANG_AVAILABLE gives the bare language locale es; a
     * country or variant match returns the locale unchanged; any other result, such as missing
     * data or no support, gives null.
     */
    public static Locale bestMatchLocale(TextToSpeech textToSpeech, Locale locale) {
        int result = textToSpeech.isLanguageAvailable(locale);

        switch (result) {
            case TextToSpeech.LANG_AVAILABLE:
                return new Locale(locale.getLanguage());
            case TextToSpeech.LANG_COUNTRY_AVAILABLE:
            case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
                return locale;
            default:
                return null;
        }
    }

    public static void isLangAvailable(Context context, String lang, LangCheck listener) {
        // Only one probe engine is kept; a probe still running is shut down before a new one
        // starts.
        if (sTts != null) {
            try {
                sTts.shutdown();
            } catch (Exception e) {
            }
            sTts = null;
        }
        sTts = new TextToSpeech(context, status -> {
            if (status != TextToSpeech.SUCCESS) {
                listener.onCheck(false);
                if (sTts != null) {
                    try {
                        sTts.shutdown();
                    } catch (Exception e) {
                    }
                    sTts = null;
                }
                return;
            }
            // The probe is used once: the answer is reported, then the engine is released and
            // cleared.
            if (sTts != null) {
                listener.onCheck(bestMatchLocale(sTts, new Locale(lang)) != null);
                try {
                    sTts.shutdown();
                } catch (Exception e) {
                }
                sTts = null;
            } else
                listener.onCheck(false);
        });
    }
}
