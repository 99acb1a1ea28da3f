package com.valrorix.android.activities.brightcove;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.brightcove.mobile.mediaapi.model.Video;
import com.valrorix.android.activities.videos.ENDVideoPlaybackActivity;
import com.valrorix.android.utils.ViewUtils;

/** Plays a news item's video, given by its id (extra "videoId"): looks it up, then plays it. */
public class BrightCoveActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new VideoLookupTask().execute(getIntent().getLongExtra("videoId", 0));
	}

	private class VideoLookupTask extends AsyncTask<Long, Void, Video> {
		@Override
		protected Video doInBackground(Long... ids) {
			return BrightCoveAPI.fetchVideoForId(ids[0]);
		}

		@Override
		protected void onPostExecute(Video video) {
			if (video == null || video.getVideoUrl() == null) {
				ViewUtils.showToast("El video no está disponible.", BrightCoveActivity.this);
			} else {
				Intent intent = new Intent(BrightCoveActivity.this, ENDVideoPlaybackActivity.class);
				intent.putExtra("VIDEO_URL", video.getVideoUrl());
				startActivity(intent);
			}
			finish();
		}
	}
}
