/*
 * Shows a supplied ad view in a full-screen, transparent, non-cancelable dialog. The dialog closes
 * on a tap anywhere on its root view or when a per-second countdown reaches zero. Set the ad view,
 * dismiss callback and countdown length through the setters before showing the dialog, because
 * onCreateView reads the ad view only once.
 */
package com.ralsabex.nativecore.widgets;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralsabex.nativecore.R;
import com.google.android.gms.ads.admanager.AdManagerAdView;

public class AdDialog extends DialogFragment {
    public static final int AUTO_CLOSE_DEFAULT = 10;
    private Runnable mOnDismissListener;
    private AdManagerAdView mAdView;
    private View mRoot;
    private TextView mAutoClose;
    /**
     * Read on every countdown tick, so a change while the dialog is visible affects the remaining
     * time.
     */
    private int mAutoCloseSecs = AUTO_CLOSE_DEFAULT;

    public void setAdView(AdManagerAdView adView) {
        mAdView = adView;
    }

    public void setOnDismissListener(Runnable onDismiss) {
        mOnDismissListener = onDismiss;
    }

    public void setAutoCloseSeconds(int seconds) {
        mAutoCloseSecs = seconds;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void dismiss() {
        // A plain dismiss throws once the host has saved its state. The fallback dismisses anyway,
        // and any further failure is ignored.
        try {
            super.dismiss();
        } catch(Exception e) {
            try {
                super.dismissAllowingStateLoss();
            } catch(Exception e2) { }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener runs on every dismissal path, including the tap and the timer.
        if(mOnDismissListener != null) mOnDismissListener.run();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.ad_overlay, container, false);
        mAutoClose = (TextView) mRoot.findViewById(R.id.auto_close);

        ViewGroup adContainer = mRoot.findViewById(R.id.ad);
        if(mAdView != null) adContainer.addView(mAdView);

        bindOverlayAd();
        // Back presses and outside touches are disabled, so the tap handler and the timer are the
        // only ways to close.
        setCancelable(false);

        return mRoot;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dlg;
    }

    private void bindOverlayAd() {
        final Runnable close = new Runnable() {
            private boolean hasRunned = false;
            @Override
            public void run() {
                // Prevents a second dismiss when a tap and the countdown both fire.
                if(hasRunned) return;
                hasRunned = true;
                dismiss();
            }
        };

        mRoot.setOnClickListener(v -> close.run());

        final String tmpl = getString(R.string.ad_auto_close_tmpl);
        mRoot.post(new Runnable() {
            private int calls = 0;
            @Override
            public void run() {
                // Each tick shows the seconds left and reschedules itself one second later. With
                // the default 10, the text counts from 10 down to 0, and the dialog closes on the
                // tick that shows 0, about ten seconds after display. A zero or negative setting
                // closes on the first tick.
                int secsRemaining = mAutoCloseSecs - this.calls;
                mAutoClose.setText(String.format(tmpl, secsRemaining));
                this.calls++;
                if(secsRemaining > 0) mRoot.postDelayed(this, 1000);
                else close.run();
            }
        });
    }
}
