package host;

import android.app.ApplicationPackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Robolectric's package manager with the one answer that Android's own activity start asks of it when an
 * ActivityGroup starts its child screens through LocalActivityManager: the name of the SDK sandbox package
 * (this device has none, so no intent is a sandbox activity).
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowPackageManagerWithSandbox extends ShadowApplicationPackageManager {
    @Implementation(minSdk = 34)
    protected String getSdkSandboxPackageName() {
        return "com.android.sdksandbox.none";
    }
}
