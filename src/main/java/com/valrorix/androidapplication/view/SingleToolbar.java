/*
 * Fills the toolbar with an inflated layout holding a back button, a title and icons for comments,
 * share, tts, overflow and fav. The toolbarTitle, light and back attributes set the first title,
 * the icon set and back visibility. Callers wire each action with a Runnable, which also makes
 * that icon visible. They can also mark fav as selected, or dim and disable the action icons as a
 * group.
 */
package com.valrorix.androidapplication.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.valrorix.androidapplication.R;

public class SingleToolbar extends Toolbar {
    private TextView title;
    private ImageView back, comments, share, tts, overflow, fav;

    public SingleToolbar(Context context) {
        super(context);
        init(null);
    }

    public SingleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SingleToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Reads the inflated title view rather than Toolbar's own title; an empty string is returned
     * while that view does not exist yet.
     */
    @Override
    public CharSequence getTitle() {
        return title == null ? "" : title.getText();
    }

    private void init(AttributeSet attrs) {
        // Inflated with attachToRoot false and then added, so the layout becomes a direct child of
        // this toolbar.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.single_toolbar, this, false));

        back = (ImageView) findViewById(R.id.back);
        tts = (ImageView) findViewById(R.id.tts);
        comments = (ImageView) findViewById(R.id.comments);
        share = (ImageView) findViewById(R.id.share);
        overflow = (ImageView) findViewById(R.id.overflow);
        fav = (ImageView) findViewById(R.id.fav);
        title = (TextView) findViewById(R.id.title);

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SingleToolbar, 0, 0);

        String t;
        boolean light, isBack;
        try {
            // Back stays visible unless the back attribute is false; light defaults to false.
            t = a.getString(R.styleable.SingleToolbar_toolbarTitle);
            light = a.getBoolean(R.styleable.SingleToolbar_light, false);
            isBack = a.getBoolean(R.styleable.SingleToolbar_back, true);
        } finally {
            a.recycle();
        }

        if (t != null) {
            setTitle(t);
        }

        updateIcons(light);
        // Assumes the context is an Activity and forwards the back press to it.
        back.setOnClickListener(v1 -> ((Activity) getContext()).onBackPressed());
        if (!isBack)
            hideBack();
    }

    @Override
    public void setTitle(int t) {
        setTitle(getContext().getString(t));

    }

    public void setTitle(String t) {
        title.setText(t);
    }

    /**
     * Either light or app-wide night mode picks the white icon set. The title color changes only
     * then: black in night mode, white otherwise. So light=false with night mode gives white icons
     * and a black title. Otherwise the blue or black icons are used and the title color is left as
     * is. Overflow uses the same icon in every case.
     */
    public void updateIcons(boolean light) {
        boolean night = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;

        if (light || night) {
            back.setImageResource(R.drawable.back_white);
            comments.setImageResource(R.drawable.icn_header_comments_white);
            share.setImageResource(R.drawable.icn_header_share_white);
            tts.setImageResource(R.drawable.tts_mic_white);
            fav.setImageResource(R.drawable.fav_white);

            int color = night ? R.color.black : R.color.white;
            title.setTextColor(getResources().getColor(color));
        } else {
            back.setImageResource(R.drawable.back_blue);
            comments.setImageResource(R.drawable.icn_header_comments_black);
            share.setImageResource(R.drawable.icn_header_share_blue);
            tts.setImageResource(R.drawable.tts_mic);
            fav.setImageResource(R.drawable.fav);
        }
        overflow.setImageResource(R.drawable.icn_header_overflow);
    }

    /**
     * A null listener hides the comments icon instead of wiring it.
     */
    public void comments(Runnable listener) {
        if (listener != null) {
            comments.setOnClickListener(v -> listener.run());
            comments.setVisibility(View.VISIBLE);
        } else {
            comments.setVisibility(View.GONE);
        }
    }

    public void share(Runnable listener) {
        share.setOnClickListener(v -> listener.run());
        share.setVisibility(View.VISIBLE);
    }

    public void overflow(Runnable listener) {
        overflow.setOnClickListener(v -> listener.run());

        overflow.setVisibility(View.VISIBLE);
    }

    public void tts(Runnable listener) {
        tts.setOnClickListener(v -> listener.run());
        tts.setVisibility(View.VISIBLE);
    }

    public void fav(Runnable listener) {
        fav.setOnClickListener(v -> listener.run());
        fav.setVisibility(View.VISIBLE);
    }

    public void setFavState(boolean fav) {
        this.fav.setSelected(fav);
    }

    public void showBack() {
        back.setVisibility(View.VISIBLE);
    }

    public void hideBack() {
        back.setVisibility(View.GONE);
    }

    /**
     * Applies to share, overflow, tts and fav only; back and comments are untouched. Disabled
     * icons drop to 30% opacity and stop responding to clicks.
     */
    private void changeIconsEnabledState(boolean enabled) {
        for (View view : new View[] {share, overflow, tts, fav}) {
            if (view != null) {
                view.setEnabled(enabled);
                view.setAlpha(enabled ? 1.00f : 0.30F);
            }
        }
    }

    public void disableIcons() {
        changeIconsEnabledState(false);
    }

    public void enableIcons() {
        changeIconsEnabledState(true);
    }
}
