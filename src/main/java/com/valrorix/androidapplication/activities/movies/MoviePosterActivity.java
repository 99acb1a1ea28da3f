/*
 * Shows a movie poster full screen from the "url" intent extra, loading it with Picasso into an
 * ImageViewProgress behind a placeholder. The close button finishes the activity, and onResume and
 * onStop log the page and toggle the app's background flag.
 */
package com.valrorix.androidapplication.activities.movies;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.ViewUtils;
import com.valrorix.androidapplication.widgets.ImageViewProgress;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class MoviePosterActivity extends Activity {

	private ImageView closePoster;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	

		setContentView(R.layout.movie_poster_activity);
		
		final ImageViewProgress image = (ImageViewProgress) findViewById(R.id.zoom_image);
		// FIT_XY stretches the poster to the view's bounds without keeping its aspect ratio.
		image.getImage().setScaleType(ImageView.ScaleType.FIT_XY);
		
		closePoster = (ImageView) findViewById(R.id.zoom_close_btn);
		closePoster.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				finish();
			}			 
		});
		 
		String imageUrl = getIntent().getStringExtra("url");
		 
		// Both callbacks hide the progress indicator, so it is removed whether the load succeeds
		// or fails.
		Picasso.with(this)
			.load(imageUrl)
			.placeholder(R.drawable.img_placeholder)
			.into(image.getImage(), new Callback() {
				@Override
				public void onError() {
					ViewUtils.gone(image.getProgress());
				}
				
				@Override
				public void onSuccess() {
					ViewUtils.gone(image.getProgress());
			}}); 
	}
	
	public void onResume() {
		super.onResume();		
		AnalyticsManager.logPage("Overlay Poster Película");
		AppUtils.setAppToBackground(this, false);		
	}

	public void onStop() {
		super.onStop();
		AppUtils.setAppToBackground(this, true);
	}
}
