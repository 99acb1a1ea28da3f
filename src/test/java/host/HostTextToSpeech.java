package host;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The host's speech engine: Robolectric's never reports that it has started, and finishes each utterance at once;
 * here, as Android's does, each new engine answers its OnInitListener with SUCCESS on the main thread once bound, and
 * an utterance takes time to say (50 ms of the device's clock a character). What it speaks is kept by Robolectric's.
 */
@Implements(TextToSpeech.class)
public class HostTextToSpeech extends ShadowTextToSpeech {
    static final long MS_PER_CHAR = 50;
    private final Handler main = new Handler(Looper.getMainLooper());

    @Implementation
    @Override
    protected int initTts() {
        main.post(() -> {
            if (getOnInitListener() != null && !isShutdown()) getOnInitListener().onInit(TextToSpeech.SUCCESS);
        });
        return TextToSpeech.SUCCESS;
    }

    /** The listener that Robolectric's speak() reports to: onDone comes when the utterance has been said. */
    @Override
    public UtteranceProgressListener getUtteranceProgressListener() {
        UtteranceProgressListener app = super.getUtteranceProgressListener();
        if (app == null) return null;
        String text = getLastSpokenText();
        return new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
                app.onStart(id);
            }

            @Override
            public void onDone(String id) {
                main.postDelayed(() -> {
                    if (!isShutdown()) app.onDone(id);
                }, MS_PER_CHAR * (text == null ? 1 : text.length()));
            }

            @Override
            public void onError(String id) {
                app.onError(id);
            }
        };
    }
}
