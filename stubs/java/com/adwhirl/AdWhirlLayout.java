// Stand-in for AdWhirl's ad layout (an old vendor jar, not on any registry): a plain grey box with
// the word "Ad", as the Google Mobile Ads stand-in shows.
package com.adwhirl;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdWhirlLayout extends FrameLayout {

    /** Told of the "generic" custom event of the ad rotation. */
    public interface AdWhirlInterface {
        void adWhirlGeneric();
    }

    public AdWhirlLayout(Activity activity, String key) {
        super(activity);
        setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setTextColor(Color.DKGRAY);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdWhirlInterface(AdWhirlInterface adWhirlInterface) {
    }
}
