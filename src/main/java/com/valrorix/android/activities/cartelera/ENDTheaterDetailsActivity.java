/*
 * Shows one theater's name, chain, address and phone from the local theater database, lists the
 * movies with their showtimes at that theater, and lets the user mark it as a favourite, dial it
 * or see it on a map. Showtimes come from ShowTimesDBManager when MovieManager reports a stored
 * update time under "showTimeByTheater_" plus the theater id. Otherwise TheaterDetailsFetchTask
 * downloads them, stores them with the update time and fills the list. The favourite toggle writes
 * a "Y" or "N" flag through TheaterDBManager and logs an event. Tapping a row opens
 * ENDMovieDetailsActivity for that row's movie.
 */
package com.valrorix.android.activities.cartelera;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.adwhirl.AdWhirlLayout;
import com.valrorix.android.activities.adapters.ENDTheaterShowTimesListAdapter;
import com.valrorix.android.activities.mapview.ENDMapView;
import com.valrorix.android.adwhirl.ENDAdWhirl;
import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.Theater;
import com.valrorix.android.businessentities.TheaterShowTimes;
import com.valrorix.android.businessentities.TheaterShowTimesCollection;
import com.valrorix.android.businessentities.UpdateTime;
import com.valrorix.android.customviews.ENDProgressDialog;
import com.valrorix.android.databasemanagers.ShowTimesDBManager;
import com.valrorix.android.databasemanagers.TheaterDBManager;
import com.valrorix.android.databasemanagers.UpdateTimeDBManager;
import com.valrorix.android.flurry.FlurryManager;
import com.valrorix.android.helpers.ImageActivity;
import com.valrorix.android.managers.MovieManager;
import com.valrorix.android.managers.TheaterManager;
import com.valrorix.android.parsers.TheaterShowTimesCollectionParser;
import com.valrorix.android.utils.ViewUtils;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;

import java.io.IOException;

public class ENDTheaterDetailsActivity extends ImageActivity implements AdWhirlLayout.AdWhirlInterface {

	private TextView theaterTitle;
	private TextView theaterChainName;
	private TextView addressTextView;
	private TextView phoneTextView;
	private ToggleButton favouriteButton;

	private ENDTheaterShowTimesListAdapter theaterShowtimesListAdapter;

	private ListView theaterShowTimesListView;
	private TheaterShowTimesCollection theaterShowTimes;
	private Theater theater;
	private ShowTimesDBManager dbManager;
	private UpdateTimeDBManager updateTimeDBManager;
	private TheaterDBManager theaterDBManager;
	private String theaterId;
	/**
	 * Static and shared by every instance; set through setUpdateTime and stored by the fetch task
	 * only while it is not null.
	 */
	private static UpdateTime updateTime;

	/**
	 * Values written to the favourite flag; updateViews compares the stored flag with the first
	 * one.
	 */
	private final String THEATER_IS_FAVOURITE = "Y";
	private final String THEATER_IS_NOT_FAVOURITE = "N";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.theater_details);
		Bundle params = getIntent().getExtras();
		// init must come first: fetchTheaterDetails reads theaterDBManager, and updateViews writes
		// into the views that init looks up.
		if (params != null) {
			theaterId = params.getString("theaterId");
			initAdWhirlLayout();
			init();
			fetchTheaterDetails();
			fetchTheaterShowTimes();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The analytics session opened here is closed in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	private void initAdWhirlLayout() {
		// Create the adView
		LinearLayout adWhirlHListLayout = (LinearLayout) findViewById(R.id.adwhirl);
		ENDAdWhirl.addAdWhirlLayout(adWhirlHListLayout, this);
	}

	private void fetchTheaterDetails() {
		// When no row is found the header views keep their layout text, and dialNumber and
		// onMapClicked do nothing.
		theater = (Theater) theaterDBManager.getData(theaterId, null);
		if (theater != null) {
			updateViews();
		}
	}

	private void updateViews() {
		theaterTitle.setText(theater.getName());
		theaterChainName.setText(theater.getChainName());
		// Plain string concatenation, so a null part shows as the text "null" between the commas.
		String address = theater.getAddress() + ", " + theater.getCity() + ", " + theater.getState() + ", " + theater.getZipCode();
		addressTextView.setText(address);
		phoneTextView.setText(theater.getPhone());

		// buttonCheckListener is detached while the stored state is applied, so loading a
		// favourite theater neither writes the flag again nor logs an event.
		favouriteButton.setOnCheckedChangeListener(null);
		// Only the exact flag "Y" checks the button; "N" or any other value leaves it unchecked.
		if (theater.isFavourite().equals(THEATER_IS_FAVOURITE)) {
			favouriteButton.setChecked(true);
		} else {
			favouriteButton.setChecked(false);
		}
		favouriteButton.setOnCheckedChangeListener(buttonCheckListener);
	}

	private void fetchTheaterShowTimes() {

		String updateTimeString = MovieManager.getMovieUpdateTime(this, "showTimeByTheater_" + theaterId);
		// No stored update time means nothing is cached for this theater: download it when the
		// network is available.
		if (updateTimeString == null || updateTimeString.length() == 0) {
			if (ValroRixApp.isNetworkAvailable(this)) {
				fetchTheaterShowTimesFromServer();
			} else {
				displayAlert();
			}
		} else {

			try {
				// Any exception, including one from a manager that init failed to create, is
				// printed and leaves theaterShowTimes null, so the list is not filled.
				theaterShowTimes = dbManager.getTheaterShowTimes(theaterId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (theaterShowTimes != null) {
				updateTheaterShowTimesAdapter();
				adjustListViewHeight();
			}
		}
	}

	private void displayAlert() {
	}

	private void fetchTheaterShowTimesFromServer() {
		new TheaterDetailsFetchTask().execute(theaterId);
	}

	private void init() {
		try {
			dbManager = new ShowTimesDBManager(this);
			updateTimeDBManager = new UpdateTimeDBManager(this);
			theaterDBManager = new TheaterDBManager(this);
		} catch (IOException e) {
			e.printStackTrace();
		}

		theaterShowTimesListView = (ListView) findViewById(R.id.ListView01);
		theaterShowTimesListView.setOnItemClickListener(listItemClickListener);
		theaterTitle = (TextView) findViewById(R.id.theaterTitleTextView);
		theaterChainName = (TextView) findViewById(R.id.chainNameTextView);
		addressTextView = (TextView) findViewById(R.id.mapDetails);
		phoneTextView = (TextView) findViewById(R.id.phoneDetails);
		favouriteButton = (ToggleButton) findViewById(R.id.favButton);
		// Attached here so user taps persist the flag; updateViews detaches it while it loads the
		// stored state.
		favouriteButton.setOnCheckedChangeListener(buttonCheckListener);
	}

	CompoundButton.OnCheckedChangeListener	buttonCheckListener	= new CompoundButton.OnCheckedChangeListener() {

																	@Override
																	public void onCheckedChanged(CompoundButton buttonView,
																			boolean isChecked) {
																		// buttonView.isChecked() matches isChecked here, so
																		// a checked button stores "Y" and an unchecked one
																		// stores "N".
																		if (buttonView.isChecked()) {
																			addToFavourites();
																		} else {
																			removeFromFavourites();
																		}
																	}
																};

	public void onFavButtonClicked(View view) {

	}

	private void removeFromFavourites() {
		theaterDBManager.updateFavourie(theaterId, THEATER_IS_NOT_FAVOURITE);
		// The flag is written even without a loaded theater; only the analytics event needs its
		// name.
		if(theater!=null && theater.getName()!=null) {
			FlurryManager.logCinemaRemoveTheaterFromFavourites(theater.getName());
		}
	}

	private void addToFavourites() {
		theaterDBManager.updateFavourie(theaterId, THEATER_IS_FAVOURITE);
		if(theater!=null && theater.getName()!=null) {
			FlurryManager.logCinemaAddTheaterToFavourites(theater.getName());
		}
	}

	AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
			ENDTheaterDetailsActivity.this.onMovieSelect(index);
		}

	};

	private void onMovieSelect(int index) {
		Intent i = new Intent(this, ENDMovieDetailsActivity.class);
		// index is a row position in the adapter, which is built on theaterShowTimes.
		i.putExtra("movieId", theaterShowTimes.get(index).getMovieId());

		startActivity(i);
	}

	private void syncUpdateTime() {
		updateTimeDBManager.insertData(updateTime);
	}

	private void syncTheaterShowTimes() {
		if (dbManager != null) {
			// The theater id is set on the manager once, before any insert in the loop.
			dbManager.setTheaterId(theaterId);
			for (TheaterShowTimes item : theaterShowTimes) {
				dbManager.insertData(item);
			}
		}
	}

	private void updateTheaterShowTimesAdapter() {

		if (theaterShowtimesListAdapter == null) {
			// The first call creates the adapter over theaterShowTimes; later calls only notify it
			// of changes.
			theaterShowtimesListAdapter = new ENDTheaterShowTimesListAdapter(ENDTheaterDetailsActivity.this, theaterShowTimes, this);
			theaterShowTimesListView.setAdapter(theaterShowtimesListAdapter);
		} else {
			theaterShowtimesListAdapter.notifyDataSetChanged();
		}
		
		// Logs the detail event on every refresh, whether from the cache or after a download, when
		// the theater name is known.
		if(theater!=null && theater.getName()!=null) {
			FlurryManager.logCinemaTheaterDetailForTheater(theater.getName());
		}

	}

	private void adjustListViewHeight() {
		// find the length of listview
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		ViewGroup.LayoutParams listParamsChargesList = theaterShowTimesListView.getLayoutParams();
		// Needs one or more entries; 0 collapses the list. Callers only reach this after
		// theaterShowTimes is set. Unlike the movie screen there is no extra row. Example: ydpi
		// 160, density 1.0, 4 entries: 160*1.0*4 + 160 = 800 px.
		if (0 < theaterShowTimes.size()) {
			int listHeight = (int) ((dm.ydpi * dm.density * theaterShowTimes.size()) + dm.ydpi);
			listParamsChargesList.height = listHeight;
		} else {
			listParamsChargesList.height = 0;
		}
		theaterShowTimesListView.setLayoutParams(listParamsChargesList);
	}

	private class TheaterDetailsFetchTask extends AsyncTask<String, Void, Boolean> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Shown before the download; onPostExecute dismisses it on both outcomes.
			ENDProgressDialog.showProgressDialog(ENDTheaterDetailsActivity.this);

		}

		@Override
		protected Boolean doInBackground(String... theaterId) {
			// Starts false, so empty arguments or any exception from the download or the writes
			// returns false.
			Boolean success = false;
			try {
				if (theaterId.length > 0) {
					theaterShowTimes = (TheaterShowTimesCollection) TheaterManager.getMoviesAndShowtimesForTheaterId(theaterId[0],
							new TheaterShowTimesCollectionParser());
					// No entry (the parser has already taken off the update-time header) counts as
					// failure, and nothing is stored.
					if (0 < theaterShowTimes.size()) {
						if (updateTime != null) {
							// Uses the activity's theaterId so the key matches the lookup in
							// fetchTheaterShowTimes on a later visit.
							updateTime.setId("showTimeByTheater_" + ENDTheaterDetailsActivity.this.theaterId);
							syncUpdateTime();
						}
						syncTheaterShowTimes();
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
						updateTheaterShowTimesAdapter();
						adjustListViewHeight();
					}
				});

			} else {
				// Any failure, including a result with no entry, shows the
				// connection-error dialog.
				showNetworkAvailabilityError();
			}
		}
	}

	/**
	 * Replaces the update time shared by every instance of this screen.
	 */
	public static void setUpdateTime(UpdateTime newupdateTime) {
		updateTime = newupdateTime;
	}

	public void dialNumber(View view) {
		if (theater != null && theater.getPhone() != null) {
			try {
				// The DIAL action opens the dialer with the number filled in, without placing the
				// call; a phone of "5551234" becomes "tel:5551234". Any exception from starting it
				// is only printed.
				startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + theater.getPhone())));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if(theater!=null && theater.getName()!=null) {
				FlurryManager.logCinemaMovieDetail(theater.getName());
			}
		}
	}

	public void onMapClicked(View view) {
		// The map extras all come from theater, so nothing opens until it is loaded.
		if (theater == null) {
			return;
		}
		Intent gMapIntent = new Intent(this, ENDMapView.class);

		gMapIntent.putExtra("latitude", theater.getLatitude());
		gMapIntent.putExtra("longitude", theater.getLongitude());
		gMapIntent.putExtra("theaterName", theater.getName());
		gMapIntent.putExtra("chainName", theater.getChainName());
		startActivity(gMapIntent);
		
		if(theater!=null && theater.getName()!=null) {
			FlurryManager.logCinemaShowTheaterInMap(theater.getName());
		}
	}

	@Override
	public void adWhirlGeneric() {

	}

	private void showNetworkAvailabilityError() {
		// A dialog with an empty title and a fixed connection-error message, shown for every
		// failed download.
		ViewUtils.showOkDialog("", "Error de conexión. Por favor, verifique su conexión de internet.", this);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
