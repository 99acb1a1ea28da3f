package com.valrorix.android.activities.cartelera;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.Movie;
import com.valrorix.android.helpers.ImageActivity;
import com.valrorix.android.helpers.ImageReceiver;
import com.valrorix.android.managers.MovieManager;
import com.valrorix.android.parsers.MovieDetailsParser;
import com.valrorix.android.utils.ViewUtils;

/**
 * One movie (extra movieId), from /movies/ID/: poster, title, cast and synopsis, with buttons to
 * its show times (ENDMovieShowTimesActivity) and its trailer (ENDMovieTrailerActivity).
 */
public class ENDMovieDetailsActivity extends ImageActivity {

	private LinearLayout content;
	private Movie movie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scroll = new ScrollView(this);
		content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		content.setPadding(pad, pad, pad, pad);
		scroll.addView(content);
		setContentView(scroll);
		String movieId = getIntent().getStringExtra("movieId");
		if (ValroRixApp.isNetworkAvailable(this)) {
			new MovieFetchTask().execute(movieId);
		} else {
			ViewUtils.showOkDialog("", "Error de conexión. Por favor, verifique su conexión de internet.", this);
		}
	}

	private class MovieFetchTask extends AsyncTask<String, Void, Movie> {
		@Override
		protected Movie doInBackground(String... ids) {
			try {
				return (Movie) MovieManager.getMovieDetails(ids[0], new MovieDetailsParser());
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Movie result) {
			if (result == null) {
				ViewUtils.showOkDialog("", "Error de conexión. Por favor, verifique su conexión de internet.", ENDMovieDetailsActivity.this);
				return;
			}
			movie = result;
			showMovie();
		}
	}

	private void showMovie() {
		ImageView poster = new ImageView(this);
		ProgressBar progress = new ProgressBar(this);
		content.addView(poster, new LinearLayout.LayoutParams((int) (120 * getResources().getDisplayMetrics().density),
				(int) (180 * getResources().getDisplayMetrics().density)));
		content.addView(progress);
		new ImageReceiver(movie.getImageUrl(), this, poster, progress, this, ImageView.ScaleType.FIT_XY);
		addText(movie.getTitle(), 20);
		addLine("Actores: ", movie.getActors());
		addLine("Director: ", movie.getDirector());
		addLine("Productores: ", movie.getProducers());
		addLine("Duración: ", movie.getRunningTime() == null ? null : movie.getRunningTime() + " min");
		addLine("Estreno: ", movie.getReleaseDate());
		addLine("Clasificación: ", movie.getAudienceRating());
		addText(movie.getSynopsis(), 14);

		Button showTimes = new Button(this);
		showTimes.setText("Horarios");
		showTimes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ENDMovieDetailsActivity.this, ENDMovieShowTimesActivity.class);
				intent.putExtra("movieId", movie.getMovieId());
				intent.putExtra("title", movie.getTitle());
				intent.putExtra("actors", movie.getActors());
				intent.putExtra("duration", movie.getRunningTime());
				intent.putExtra("imageURL", movie.getImageUrl());
				startActivity(intent);
			}
		});
		content.addView(showTimes);
		if (movie.getTrailer() != null && movie.getTrailer().length() != 0) {
			Button trailer = new Button(this);
			trailer.setText("Ver trailer");
			trailer.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(ENDMovieDetailsActivity.this, ENDMovieTrailerActivity.class);
					intent.putExtra("trailerURL", movie.getTrailer());
					intent.putExtra("title", movie.getTitle());
					intent.putExtra("synopsis", movie.getSynopsis());
					startActivity(intent);
				}
			});
			content.addView(trailer);
		}
	}

	private void addLine(String label, String value) {
		if (value != null && value.length() != 0) {
			addText(label + value, 14);
		}
	}

	private void addText(String text, int size) {
		if (text == null) {
			return;
		}
		TextView view = new TextView(this);
		view.setText(text);
		view.setTextSize(size);
		content.addView(view);
	}

}
