// Stand-in for PageSuite's com.pagesuite.flowtext.FlowTextView (no known coordinates): a layout whose text runs
// below its child views (the real one flows it round them). Text size is in pixels.
package com.pagesuite.flowtext;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FlowTextView extends LinearLayout {
    private final TextView text;

    public FlowTextView(Context context) { this(context, null); }

    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        text = new TextView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(text);
    }

    public void setText(CharSequence s) {
        if (text.getParent() == null) addView(text);
        text.setText(s);
    }

    public void setTextSize(int px) { text.setTextSize(TypedValue.COMPLEX_UNIT_PX, px); }

    public void setTypeface(Typeface typeface) { text.setTypeface(typeface); }
}
