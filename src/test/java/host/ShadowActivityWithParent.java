package host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's activity, whose getParent() also answers the parent that Android's activity start gave it: the
 * ActivityGroup of a child screen started through LocalActivityManager (version A's tabs).
 */
@Implements(Activity.class)
public class ShadowActivityWithParent extends ShadowActivity {
    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
    }
}
