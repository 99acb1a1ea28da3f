package com.valrorix.android.activities.videos;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/** Plays the video at the extra VIDEO_URL (a web address or a file path) full screen, with controls. */
public class ENDVideoPlaybackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(android.graphics.Color.BLACK);
		VideoView videoView = new VideoView(this);
		root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
		setContentView(root);
		String url = getIntent().getStringExtra("VIDEO_URL");
		if (url != null) {
			MediaController controller = new MediaController(this);
			controller.setAnchorView(videoView);
			videoView.setMediaController(controller);
			videoView.setVideoURI(Uri.parse(url));
			videoView.start();
		}
	}
}
