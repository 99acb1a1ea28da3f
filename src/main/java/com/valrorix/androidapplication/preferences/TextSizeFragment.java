/*
 * Lets the user pick a text zoom on a three-position bar. On start it sets the fonts, reads the
 * stored zoom from ResizableTextView and turns it into a bar position. Each later move steps the
 * zoom up or down until it matches the new position, then logs the resulting body text size.
 * actualProgress is the state shared between setup and the listener: it holds the position whose
 * zoom has already been applied.
 */
package com.valrorix.androidapplication.preferences;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valrorix.androidapplication.R;
import com.ralsabex.nativecore.Analytics;
import com.ralsabex.nativecore.Typefaces;
import com.ralsabex.nativecore.widgets.ResizableTextView;

/**
 * Three-step size picker. Bar positions 0, 1 and 2 stand for a zoom below, at or above 1.0. Each
 * step moved changes the stored zoom by one scale call.
 */
public class TextSizeFragment  extends Fragment implements SeekBar.OnSeekBarChangeListener{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.text_size_fragment, container, false);
        sample = root.findViewById(R.id.sample);
        smaller = root.findViewById(R.id.smaller);
        bigger = root.findViewById(R.id.bigger);
        copy = root.findViewById(R.id.copy);
        seekBar = root.findViewById(R.id.seek);
        return root;
    }

    /**
     * Position, from 0 to 2, that the stored zoom currently matches; onProgressChanged measures
     * each new position against it.
     */
    private int actualProgress;
    private TextView sample;
    private TextView smaller;
    private TextView bigger;
    private TextView copy;
    private SeekBar seekBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        Typeface tf = Typefaces.get(getActivity(), "Georgia.ttf");
        sample.setTypeface(tf);
        smaller.setTypeface(tf);
        bigger.setTypeface(tf);
        copy.setTypeface(Typefaces.get(getActivity(), "Georgia-Italic.ttf"));
        float multiplier = ResizableTextView.getZoom(getActivity());
        // Only a zoom of exactly 1.0 maps to the middle, and any other zoom maps to an end however
        // far it is from 1.0; e.g. 1.2 gives 2 and 0.8 gives 0.
        actualProgress = 1;
        if( multiplier > 1.0f ){
            actualProgress = 2;
        }else if( multiplier < 1.0f ){
            actualProgress = 0;
        }
        // setProgress runs while the bar still has its default max of 100, so 2 is not clipped
        // before setMax(2). The listener is attached last, so this first position makes no scale
        // calls and logs no event.
        seekBar.setProgress(actualProgress);
        seekBar.setMax(2);
        seekBar.setOnSeekBarChangeListener(this);
        Analytics.screen(getActivity(), "Font_Size");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
        // The distance from the last position counts, and each step moved makes a single
        // scale call.
        while( progress > actualProgress ){
            ResizableTextView.scaleUp(seekBar.getContext());
            actualProgress++;
        }
        while( progress < actualProgress ){
            ResizableTextView.scaleDown(seekBar.getContext());
            actualProgress--;
        }
        float multiplier = ResizableTextView.getZoom(getActivity());
        float density = getActivity().getResources().getDisplayMetrics().density;
        float px = getActivity().getResources().getDimension(R.dimen.body_default);
        // Body size in density-independent units, truncated: e.g. 48px at zoom 1.25 on density 3.0
        // gives 60 / 3 = 20, logged as "20pt".
        int dp = (int)((px * multiplier) / density);
        Analytics.event(getActivity(), "Font_Size", "Size", String.format("%dpt", dp) );
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek){

    }

    @Override
    public void onStopTrackingTouch(SeekBar seek){

    }
}
