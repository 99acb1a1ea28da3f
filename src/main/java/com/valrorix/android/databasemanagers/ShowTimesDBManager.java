/*
 * Records and looks up show times linking movies and theaters in the ShowTimes table, using the db
 * handle inherited from DBManager. insertData checks the record's runtime type: a TheaterShowTimes
 * row takes its theaterId from this manager's theaterId field, and a MovieShowTimes row takes its
 * movieID from the movieId field, so the matching setter must be called before inserting.
 * getMovieShowTimes and getTheaterShowTimes join ShowTimes with Theaters or Movies to return show
 * times with names attached. getData, updateData and searchDatabase do no database work.
 */
package com.valrorix.android.databasemanagers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.valrorix.android.businessentities.MovieShowTimes;
import com.valrorix.android.businessentities.MovieShowTimesCollection;
import com.valrorix.android.businessentities.ShowTimes;
import com.valrorix.android.businessentities.TheaterShowTimes;
import com.valrorix.android.businessentities.TheaterShowTimesCollection;
import com.valrorix.android.interfaces.ValroRixType;

import java.io.IOException;

public class ShowTimesDBManager extends DBManager {

	/**
	 * movieId is read only by insertMovieShowtimes, and theaterId only by insertTheaterShowtimes;
	 * both stay set across calls until changed.
	 */
	private String movieId;
	private String theaterId;

	public ShowTimesDBManager(Context context) throws IOException {
		super(context);
	}

	/**
	 * A TheaterShowTimes goes to insertTheaterShowtimes; any other value is cast to
	 * MovieShowTimes, so data must be one of these two types.
	 */
	@Override
	public void insertData(ValroRixType data) {
		if (isTheaterShowTimesInstance(data)) {
			TheaterShowTimes tempShowTime = (TheaterShowTimes) data;
			insertTheaterShowtimes(tempShowTime);
		} else {
			MovieShowTimes tempShowTime = (MovieShowTimes) data;
			insertMovieShowtimes(tempShowTime);
		}
	}

	/**
	 * Inserts one row for a MovieShowTimes; the theater comes from the record and the movie from
	 * this manager's movieId field.
	 */
	private void insertMovieShowtimes(MovieShowTimes tempShowTime) {
		String sql = "INSERT INTO ShowTimes (theaterId, movieID, monToFri, midnight, satToSun) VALUES (?, ?, ?, ?, ?);";

		SQLiteStatement statement = null;
		try {
			statement = db.compileStatement(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ((tempShowTime.getTheaterId() != null)
				&& (tempShowTime.getTheaterId().length() != 0))
			statement.bindString(1, tempShowTime.getTheaterId());
		else
			statement.bindNull(1);

		// For example, after setMovieId("m1") every MovieShowTimes inserted is stored with movieID
		// "m1"; if movieId is null or empty the column is NULL.
		if ((this.getMovieId() != null) && (this.getMovieId().length() != 0))
			statement.bindString(2, this.getMovieId());
		else
			statement.bindNull(2);

		// getShowTimes() must return a non-null ShowTimes, since its three getters are called
		// without a check; empty times are stored as NULL.
		if ((tempShowTime.getShowTimes().getMonToFriday() != null)
				&& (tempShowTime.getShowTimes().getMonToFriday().length() != 0))
			statement.bindString(3, tempShowTime.getShowTimes()
					.getMonToFriday());
		else
			statement.bindNull(3);

		if ((tempShowTime.getShowTimes().getMidNight() != null)
				&& (tempShowTime.getShowTimes().getMidNight().length() != 0))
			statement
					.bindString(4, tempShowTime.getShowTimes().getMidNight());
		else
			statement.bindNull(4);

		if ((tempShowTime.getShowTimes().getSatAndSunday() != null)
				&& (tempShowTime.getShowTimes().getSatAndSunday().length() != 0))
			statement.bindString(5, tempShowTime.getShowTimes()
					.getSatAndSunday());
		else
			statement.bindNull(5);

		try {
			statement.execute();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			statement.close();
		}

	}

	/**
	 * Mirror of insertMovieShowtimes: the theater comes from this manager's theaterId field and
	 * the movie from the record.
	 */
	private void insertTheaterShowtimes(TheaterShowTimes tempShowTime) {
		String sql = "INSERT INTO ShowTimes (theaterId, movieID, monToFri, midnight, satToSun) VALUES (?, ?, ?, ?, ?);";

		SQLiteStatement statement = null;
		try {
			statement = db.compileStatement(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ((getTheaterId() != null) && (getTheaterId().length() != 0))
			statement.bindString(1, getTheaterId());
		else
			statement.bindNull(1);

		if ((tempShowTime.getMovieId() != null)
				&& (tempShowTime.getMovieId().length() != 0))
			statement.bindString(2, tempShowTime.getMovieId());
		else
			statement.bindNull(2);

		if ((tempShowTime.getShowTimes().getMonToFriday() != null)
				&& (tempShowTime.getShowTimes().getMonToFriday().length() != 0))
			statement.bindString(3, tempShowTime.getShowTimes()
					.getMonToFriday());
		else
			statement.bindNull(3);

		if ((tempShowTime.getShowTimes().getMidNight() != null)
				&& (tempShowTime.getShowTimes().getMidNight().length() != 0))
			statement
					.bindString(4, tempShowTime.getShowTimes().getMidNight());
		else
			statement.bindNull(4);

		if ((tempShowTime.getShowTimes().getSatAndSunday() != null)
				&& (tempShowTime.getShowTimes().getSatAndSunday().length() != 0))
			statement.bindString(5, tempShowTime.getShowTimes()
					.getSatAndSunday());
		else
			statement.bindNull(5);

		try {
			statement.execute();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			statement.close();
		}

	}

	/**
	 * Returns false without querying the database.
	 */
	@Override
	protected boolean searchDatabase(String tableItem) {
		return false;
	}

	/**
	 * Returns null without querying; show times are read through getMovieShowTimes and
	 * getTheaterShowTimes instead.
	 */
	@Override
	public ValroRixType getData(String tableId, ValroRixType data) {
		return null;
	}

	/**
	 * Does nothing; stored show times are never changed through this method.
	 */
	@Override
	protected void updateData(String tableId, ValroRixType data) {
	}

	/**
	 * isInstance returns false for null, so a null data value takes the MovieShowTimes branch in
	 * insertData.
	 */
	private boolean isTheaterShowTimesInstance(ValroRixType data) {
		return TheaterShowTimes.class.isInstance(data);
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public String getMovieId() {
		return movieId;
	}

	public void setTheaterId(String theaterId) {
		this.theaterId = theaterId;
	}

	public String getTheaterId() {
		return theaterId;
	}

	/**
	 * Returns one MovieShowTimes per distinct theater and time combination for movie id, each with
	 * its theater's name.
	 */
	public MovieShowTimesCollection getMovieShowTimes(String id) {
		MovieShowTimesCollection movieShowTimeCollection = new MovieShowTimesCollection();
		// INNER JOIN drops show times whose theaterId has no Theaters row, and DISTINCT collapses
		// rows inserted twice with identical values into one entry.
		String movieShowTimeQuery = "SELECT DISTINCT ShowTimes.theaterId , Theaters.name, ShowTimes.monToFri, ShowTimes.midnight, ShowTimes.satToSun "
				+ "FROM ShowTimes INNER JOIN Theaters ON ShowTimes.theaterId  = Theaters.theaterID "
				+ "WHERE ShowTimes.movieID = ?";
		Cursor cursor = db.rawQuery(movieShowTimeQuery, new String[] { id });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MovieShowTimes movieShowTimes = new MovieShowTimes();
				ShowTimes showTime = new ShowTimes();

				movieShowTimes.setTheaterId(cursor.getString(0));
				movieShowTimes.setTheaterName(cursor.getString(1));

				showTime.setMonToFriday(cursor.getString(2));
				showTime.setMidNight(cursor.getString(3));
				showTime.setSatAndSunday(cursor.getString(4));
				movieShowTimes.setShowTimes(showTime);

				movieShowTimeCollection.add(movieShowTimes);

				cursor.moveToNext();
			}
		}
		cursor.close();
		return movieShowTimeCollection;
	}

	/**
	 * Returns one TheaterShowTimes per distinct movie and time combination for theater id, each
	 * with its movie's title; show times whose movie is missing from Movies are left out by the
	 * join.
	 */
	public TheaterShowTimesCollection getTheaterShowTimes(String id) {
		TheaterShowTimesCollection theaterShowTimeCollection = new TheaterShowTimesCollection();

		String theaterShowTimeQuery = "SELECT DISTINCT ShowTimes.movieID , Movies.title, ShowTimes.monToFri, ShowTimes.midnight, ShowTimes.satToSun "
				+ "FROM ShowTimes INNER JOIN Movies ON ShowTimes.movieID  = Movies.movieID "
				+ "WHERE ShowTimes.theaterId = ?";
		Cursor cursor = db.rawQuery(theaterShowTimeQuery, new String[] { id });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TheaterShowTimes theaterShowTimes = new TheaterShowTimes();
				ShowTimes showTimes = new ShowTimes();

				theaterShowTimes.setMovieId(cursor.getString(0));
				theaterShowTimes.setMovieName(cursor.getString(1));

				showTimes.setMonToFriday(cursor.getString(2));
				showTimes.setMidNight(cursor.getString(3));
				showTimes.setSatAndSunday(cursor.getString(4));
				theaterShowTimes.setShowTimes(showTimes);

				theaterShowTimeCollection.add(theaterShowTimes);

				cursor.moveToNext();
			}
		}

		cursor.close();
		return theaterShowTimeCollection;
	}

	/**
	 * Returns one movieID shown at the given theater, or null when it has none; with no ORDER BY,
	 * which movie comes first is left to SQLite when several match.
	 */
	public String getMovieIdForTheater(String theaterId) {
		String movieId = null;
		String theaterMovieQuery = "SELECT DISTINCT ShowTimes.movieID FROM ShowTimes "
				+ "WHERE theaterId = ?";
		Cursor cursor = db.rawQuery(theaterMovieQuery, new String[] { theaterId });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				movieId = cursor.getString(0);
			}
		}
		cursor.close();
		return movieId;
	}

}
