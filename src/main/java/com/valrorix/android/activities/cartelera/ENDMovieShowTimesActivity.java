/*
 * Shows one movie's title, actors, running time and thumbnail from the launching intent's extras,
 * and lists the theaters showing it with their showtimes. When MovieManager reports a stored
 * update time under the key "showTimeByMovie_" plus the movie id, the list is read from
 * ShowTimesDBManager. Otherwise, with a network connection, MovieShowTimesFetchTask downloads it,
 * writes the showtimes and the update time to the database, and then fills the list. Tapping a row
 * opens ENDTheaterDetailsActivity for that row's theater. The static updateTime, set through
 * setUpdateTime, is the value stamped and stored after a download.
 */
package com.valrorix.android.activities.cartelera;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.valrorix.android.activities.adapters.ENDMovieShowTimesListAdapter;
import com.valrorix.android.adwhirl.ENDAdWhirl;
import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.MovieShowTimes;
import com.valrorix.android.businessentities.MovieShowTimesCollection;
import com.valrorix.android.businessentities.UpdateTime;
import com.valrorix.android.customviews.ENDProgressDialog;
import com.valrorix.android.databasemanagers.ShowTimesDBManager;
import com.valrorix.android.databasemanagers.UpdateTimeDBManager;
import com.valrorix.android.helpers.ImageActivity;
import com.valrorix.android.helpers.ImageReceiver;
import com.valrorix.android.managers.MovieManager;
import com.valrorix.android.parsers.MovieShowTimesCollectionParser;
import com.valrorix.android.utils.ViewUtils;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;

import java.io.IOException;

public class ENDMovieShowTimesActivity extends ImageActivity implements AdWhirlLayout.AdWhirlInterface {

	private ProgressBar progressBar;
	private ListView showTimesListView;
	private TextView movieTitle;
	private TextView actorsTextView;
	private TextView durationTextView;
	private ImageView thumbnail;

	private ENDMovieShowTimesListAdapter listAdapter;
	private MovieShowTimesCollection movieShowTimes;
	/**
	 * Forwards the clicked row position to onTheaterSelect; the position indexes movieShowTimes
	 * because the adapter is built on that same collection.
	 */
	AdapterView.OnItemClickListener listItemlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
			ENDMovieShowTimesActivity.this.onTheaterSelect(index);
		}
	};

	private ShowTimesDBManager dbmanager;
	private UpdateTimeDBManager updateTimeDBManager;
	private String movieId;
	/**
	 * Static, so it is shared by every instance of this screen; the fetch task stamps its id with
	 * this movie and stores it, and skips that step while it is null.
	 */
	private static UpdateTime updateTime;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.movie_showtimes_details);
		Bundle params = getIntent().getExtras();

		// Without extras nothing is set up and the screen keeps its layout defaults. init runs
		// before fetchMovieShowTimes because the fetch needs dbmanager and showTimesListView.
		if (params != null) {
			movieId = params.getString("movieId");
			initAdWhirlLayout();
			init(params);
			fetchMovieShowTimes();

			// Sizes the list from whatever movieShowTimes holds at this point; the fetch task
			// sizes it again when its download finishes.
			adjustListViewHeight();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	private void initAdWhirlLayout() {
		// Create the adView
		LinearLayout adWhirlHListLayout = (LinearLayout) findViewById(R.id.adwhirl);
		ENDAdWhirl.addAdWhirlLayout(adWhirlHListLayout, this);
	}

	private void fetchMovieShowTimes() {
		String updateTimeString = MovieManager.getMovieUpdateTime(this, "showTimeByMovie_" + movieId);
		// No stored update time means nothing is cached for this movie: download it, or show the
		// connection-error dialog when offline.
		if (updateTimeString == null || updateTimeString.length() == 0) {
			if (ValroRixApp.isNetworkAvailable(this)) {
				fetchMovieShowTimesFromServer();
			} else {
				displayAlert();
			}
		} else {
			try {
				// Any exception here, including one from a database manager that init failed to
				// create, is only printed and leaves movieShowTimes null, so the list is not
				// filled.
				movieShowTimes = dbmanager.getMovieShowTimes(movieId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (movieShowTimes != null) {
				updateListAdapter();
				adjustListViewHeight();
			}
		}
	}

	private void displayAlert() {
		showNetworkAvailabilityError();
	}

	private void fetchMovieShowTimesFromServer() {
		new MovieShowTimesFetchTask().execute(movieId);
	}

	private void init(Bundle params) {
		showTimesListView = (ListView) findViewById(R.id.ListView01);
		showTimesListView.setOnItemClickListener(listItemlistener);
		try {
			dbmanager = new ShowTimesDBManager(this);
			updateTimeDBManager = new UpdateTimeDBManager(this);
		} catch (IOException e) {
			e.printStackTrace();
		}

		movieTitle = (TextView) findViewById(R.id.movieTitle);
		movieTitle.setText(params.getString("title"));

		actorsTextView = (TextView) findViewById(R.id.actorsTitle);
		actorsTextView.setText(params.getString("actors"));

		durationTextView = (TextView) findViewById(R.id.durationDetails);
		// A duration extra of "120" shows as " 120 min".
		durationTextView.setText(" " + params.getString("duration") + " min");

		thumbnail = (ImageView) findViewById(R.id.movieThumbnail);
		progressBar = (ProgressBar) findViewById(R.id.progressview_row);
		new ImageReceiver(params.getString("imageURL"), this, thumbnail, progressBar, this, ImageView.ScaleType.FIT_XY);
	}

	private void onTheaterSelect(int index) {
		Intent i = new Intent(this, ENDTheaterDetailsActivity.class);
		// Reads the theater id from the collection the adapter shows, so index must be a valid row
		// position in it.
		i.putExtra("theaterId", movieShowTimes.get(index).getTheaterId());
		startActivity(i);
	}

	private void syncUpdateTime() {
		updateTimeDBManager.insertData(updateTime);
	}

	private void syncMovieShowTimes() {
		if (dbmanager != null) {
			// The movie id is set on the manager once, before any insert in the loop.
			dbmanager.setMovieId(movieId);
			for (MovieShowTimes item : movieShowTimes) {
				dbmanager.insertData(item);
			}
		}
	}

	private void updateListAdapter() {
		// The first call creates the adapter over movieShowTimes; later calls only notify it that
		// its data changed.
		if (listAdapter == null) {
			listAdapter = new ENDMovieShowTimesListAdapter(ENDMovieShowTimesActivity.this, movieShowTimes);
			showTimesListView.setAdapter(listAdapter);
		} else {
			listAdapter.notifyDataSetChanged();
		}
	}

	private void adjustListViewHeight() {
		// find the length of listview
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		ViewGroup.LayoutParams listParamsChargesList = showTimesListView.getLayoutParams();
		if (movieShowTimes != null) {
			// Height is one row more than the entries, plus one ydpi. Example: ydpi 160, density
			// 1.0, 4 entries: 160*1.0*5 + 160 = 960 px. With no collection the list collapses to
			// 0.
			int listHeight = (int) ((dm.ydpi * dm.density * (movieShowTimes.size() + 1)) + dm.ydpi);
			listParamsChargesList.height = listHeight;
		} else {
			listParamsChargesList.height = 0;
		}
		showTimesListView.setLayoutParams(listParamsChargesList);
	}

	private class MovieShowTimesFetchTask extends AsyncTask<String, Void, Boolean> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			// Runs on the UI thread before the download; onPostExecute dismisses the dialog on
			// both outcomes.
			ENDProgressDialog.showProgressDialog(ENDMovieShowTimesActivity.this);
		}

		@Override
		protected Boolean doInBackground(String... movieId) {
			// Starts false, so an empty argument list or any exception from the download or the
			// database writes returns false.
			Boolean success = false;
			try {
				if (movieId.length > 0) {
					movieShowTimes = (MovieShowTimesCollection) MovieManager
							.getTheatersAndShowtimesForMovieId(movieId[0], new MovieShowTimesCollectionParser());
					// One or more entries count as success (the parser has already taken off the
					// update-time header). An empty result is not stored and shows the alert.
					if (0 < movieShowTimes.size()) {
						if (updateTime != null) {
							// Uses the activity's movieId, so the key matches the one
							// fetchMovieShowTimes looks up on a later visit.
							updateTime.setId("showTimeByMovie_" + ENDMovieShowTimesActivity.this.movieId);
							syncUpdateTime();
						}
						syncMovieShowTimes();
						success = true;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			ENDProgressDialog.dismissProgressDialog();
			if (success) {
				runOnUiThread(new Runnable() {
					public void run() {
						updateListAdapter();
						adjustListViewHeight();
					}
				});

			} else {
				// Also reached when the download or parsing throws.
				displayAlert();
			}
		}

	}

	/**
	 * Replaces the update time for every instance; the fetch task only stores an update time if
	 * one has been set here.
	 */
	public static void setUpdateTime(UpdateTime newupdateTime) {
		updateTime = newupdateTime;
	}

	@Override
	public void adWhirlGeneric() {

	}

	private void showNetworkAvailabilityError() {
		ViewUtils.showOkDialog("", "Error de conexión. Por favor, verifique su conexión de internet.", this);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
