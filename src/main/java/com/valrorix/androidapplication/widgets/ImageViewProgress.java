/*
 * Stacks a small ProgressBar, centred, over an ImageView that fills the layout and starts with a
 * placeholder drawable. Callers swap the image and hide the spinner through the two getters.
 */
package com.valrorix.androidapplication.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valrorix.androidapplication.R;

public class ImageViewProgress extends RelativeLayout 
{	
	public ImageViewProgress(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init();
	}

	public ImageViewProgress(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init();
	}

	public ImageViewProgress(Context context) 
	{
		super(context);
		init();
	}
	
	private ImageView 		 vImage;
	private ProgressBar 	 vProgress;
	
	/**
	 * The spinner is added after the image, so it is drawn on top. Nothing here hides it, which
	 * leaves that to callers.
	 */
	private void init()
	{
		vImage = new ImageView(getContext());
		/* Placeholder */
		vImage.setImageResource(R.drawable.img_placeholder);
		vImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		LayoutParams paramsImage = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);		
		this.addView(vImage, paramsImage);
		
		vProgress = new ProgressBar(getContext(), null ,android.R.attr.progressBarStyleSmall);
		LayoutParams paramsProgress = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsProgress.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		this.addView(vProgress, paramsProgress);
	}
	
	public ImageView getImage() 
	{
		return vImage;
	}
	
	public ProgressBar getProgress() 
	{
		return vProgress;
	}
}
