/*
 * Shows one photo full screen, using the URL and caption from the launching intent, and adds
 * pinch-to-zoom once the image has loaded. onCreate wires the views and hides the caption when it
 * is missing. It then starts a Picasso load whose callback hides the progress bar and attaches the
 * zoom handler. onResume and onStop log the page and flip the background flag in AppUtils.
 */
package com.valrorix.androidapplication.activities.photos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.utils.ViewUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Activity in charge of showing photos in full size with the pinch-to-zoom feature
 *
 */
public class ZoomPhotoActivity extends Activity {

	private ProgressBar loading;
	private ImageView closeZoom;
	private PhotoViewAttacher attacher;
	private ImageView image;
	private TextView imageCaption;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_zoom_activity);

		// Reference activity components
		image = (ImageView) findViewById(R.id.zoom_image);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		loading = (ProgressBar) findViewById(R.id.zoom_loading);
		imageCaption = (TextView) findViewById(R.id.zoom_image_caption);

		closeZoom = (ImageView) findViewById(R.id.zoom_close_btn);
		closeZoom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		// Check the url and caption from the intent
		Intent i = getIntent();
		String photoUrl = i.getStringExtra("url");
		String photoCaption = i.getStringExtra("caption");
		// A null caption and an empty caption both hide the caption view, so only non-empty text
		// is shown and styled.
		if (photoCaption != null) {
			if (!photoCaption.isEmpty()) {
				imageCaption.setText(photoCaption);
				TypefaceUtils.setTypeface(TypefaceUtils.Type.GEORGIA_ITALIC, this, imageCaption);
			} else {
				ViewUtils.gone(imageCaption);
			}
		} else {
			ViewUtils.gone(imageCaption);
		}

		// Show the image with the PhotoView and PinchToZoom feature
		if (!photoUrl.isEmpty()) {
			Picasso.with(ZoomPhotoActivity.this).load(photoUrl).placeholder(R.drawable.img_placeholder).into(image, new Callback() {

				@Override
				public void onSuccess() {
					ViewUtils.gone(loading);
					// The attacher is created only after a successful load, so zoom works on the
					// downloaded bitmap rather than the placeholder. On error the placeholder
					// stays, with no zoom.
					attacher = new PhotoViewAttacher(image);
				}

				@Override
				public void onError() {
					ViewUtils.gone(loading);
				}

			});
		}
		else {
			ViewUtils.gone(loading);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsManager.logPage("Overlay Foto Noticia");
		// Set to false here and back to true in onStop, so the flag reads false while this screen
		// is in front.
		AppUtils.setAppToBackground(this, false);
	}

	@Override
	public void onStop() {
		super.onStop();
		AppUtils.setAppToBackground(this, true);
	}
}
