package host;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;

/**
 * The host's media controller: Robolectric's answers only the metadata a test gave it; here, as on a device, it asks
 * the session (through the session's controller binder, see Host.mediaSessions).
 */
@Implements(MediaController.class)
public class HostMediaController extends ShadowMediaController {
    @RealObject private MediaController real;

    @Implementation
    @Override
    protected MediaMetadata getMetadata() {
        MediaMetadata given = super.getMetadata();
        if (given != null) return given;
        try {
            Object binder = MediaSession.Token.class.getMethod("getBinder").invoke(real.getSessionToken());
            return (MediaMetadata) binder.getClass().getMethod("getMetadata").invoke(binder);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
