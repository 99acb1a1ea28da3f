/*
 * Reads and writes movie records in the Movies table through the SQLite handle db inherited from
 * DBManager. insertData and updateData cast the generic ValroRixType to Movie and bind its string
 * fields into a compiled statement, storing any null or empty field as SQL NULL. getData and
 * getMovieList read rows with SELECT * and copy each column, by position, into Movie setters.
 * deleteRecords empties the table, and getMovieImageURLs reads the single imageURL column for one
 * id.
 */
package com.valrorix.android.databasemanagers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.valrorix.android.businessentities.Movie;
import com.valrorix.android.businessentities.MovieCollection;
import com.valrorix.android.interfaces.ValroRixType;

import java.io.IOException;

public class MovieDBManager extends DBManager {
	
	public MovieDBManager(Context context) throws IOException {
		super(context);
	}
	/**
	 * Writes one new row from a Movie; data must be a Movie or the cast throws ClassCastException.
	 * A failing execute is only printed, so the caller is not told whether the row was stored.
	 */
	@Override
	public void insertData(ValroRixType data) {
		Movie tempMovie = (Movie) data;
		// The eleven placeholders follow the column list, so bind index 1 is movieID and index 11
		// is audienceRating; SQLiteStatement bind indices start at 1, not 0.
		String sql = "INSERT INTO Movies (movieID, title, imageURL, actors,  director, producers, trailerURL, synopsis, runningTime, releaseDate, audienceRating) VALUES (?, ?, ?,?, ?, ?,?, ?, ?,?, ?);";
		SQLiteStatement statement = null;
			try {
				statement = db.compileStatement(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Null and empty strings are both stored as NULL, so a title of "" and a missing title
			// give the same row.
			if ((tempMovie.getMovieId() != null) && (tempMovie.getMovieId().length() !=0))
        		statement.bindString(1, tempMovie.getMovieId());
            else 
        		statement.bindNull(1);

			if ((tempMovie.getTitle() != null) && (tempMovie.getTitle().length() !=0))
        		statement.bindString(2, tempMovie.getTitle());
            else 
        		statement.bindNull(2);

			if ((tempMovie.getImageUrl() != null) && (tempMovie.getImageUrl().length() !=0))
        		statement.bindString(3, tempMovie.getImageUrl());
            else 
        		statement.bindNull(3);
			
			if ((tempMovie.getActors() != null) && (tempMovie.getActors().length() !=0))
        		statement.bindString(4, tempMovie.getActors());
            else 
        		statement.bindNull(4);

			if ((tempMovie.getDirector() != null) && (tempMovie.getDirector().length() !=0))
        		statement.bindString(5, tempMovie.getDirector());
            else 
        		statement.bindNull(5);

			if ((tempMovie.getProducers() != null) && (tempMovie.getProducers().length() !=0))
        		statement.bindString(6, tempMovie.getProducers());
            else 
        		statement.bindNull(6);

			if ((tempMovie.getTrailer() != null) && (tempMovie.getTrailer().length() !=0))
        		statement.bindString(7, tempMovie.getTrailer());
            else 
        		statement.bindNull(7);
			
			if ((tempMovie.getSynopsis() != null) && (tempMovie.getSynopsis().length() !=0))
        		statement.bindString(8, tempMovie.getSynopsis());
            else 
        		statement.bindNull(8);
			
			if ((tempMovie.getRunningTime() != null) && (tempMovie.getRunningTime().length() !=0))
        		statement.bindString(9, tempMovie.getRunningTime());
            else 
        		statement.bindNull(9);
			if ((tempMovie.getReleaseDate() != null) && (tempMovie.getReleaseDate().length() !=0))
        		statement.bindString(10, tempMovie.getReleaseDate());
            else 
        		statement.bindNull(10);
			
			if ((tempMovie.getAudienceRating() != null) && (tempMovie.getAudienceRating().length() !=0))
        		statement.bindString(11, tempMovie.getAudienceRating());
            else 
        		statement.bindNull(11);
			
			
			
			// The finally block closes the compiled statement whether execute succeeds or throws
			// SQLiteException.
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
	 * Returns a Movie whose movieID matches conditionId; the data argument is not read.
	 */
	@Override
	public ValroRixType getData(String conditionId, ValroRixType data) {
		Movie movie = new Movie();
		String selectQuery = "SELECT * FROM Movies WHERE movieID = ?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { conditionId });
		// With no matching row the fresh, unset Movie is returned, never null.
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			// Every matching row is written into the same Movie object, so if several rows share
			// the id, the last row's values remain.
			while(!cursor.isAfterLast()){
				 // Indices 0 to 10 assume the table's columns are in the same order as the INSERT
				 // column list: movieID, title, imageURL and so on up to audienceRating.
				 movie.setMovieId(cursor.getString(0));
				 movie.setTitle(cursor.getString(1));
				 movie.setImageUrl(cursor.getString(2));
				 movie.setActors(cursor.getString(3));
				 movie.setDirector(cursor.getString(4));
				 movie.setProducers(cursor.getString(5));
				 movie.setTrailer(cursor.getString(6));
				 movie.setSynopsis(cursor.getString(7));
				 movie.setRunningTime(cursor.getString(8));
				 movie.setReleaseDate(cursor.getString(9));
				 movie.setAudienceRating(cursor.getString(10));
				
				cursor.moveToNext();
			}
		}
		cursor.close();
		return movie;
	}
	/**
	 * Overwrites only director, producers, trailerURL and synopsis of the row whose movieID equals
	 * conditionId; the other columns keep their stored values.
	 */
	@Override
	public void updateData(String conditionId, ValroRixType data) {
		Movie tempMovie = (Movie) data;
		String sql = "UPDATE Movies SET director = ?, producers = ?, trailerURL = ?, synopsis = ?"  + " WHERE movieID = ?";
		SQLiteStatement statement = null;
			try {
				statement = db.compileStatement(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Because empty fields bind as NULL, an update with an empty director clears the
			// stored director rather than leaving it unchanged.
			if ((tempMovie.getDirector() != null) && (tempMovie.getDirector().length() !=0))
        		statement.bindString(1, tempMovie.getDirector());
            else 
        		statement.bindNull(1);
			
			if ((tempMovie.getProducers() != null) && (tempMovie.getProducers().length() !=0))
        		statement.bindString(2, tempMovie.getProducers());
            else 
        		statement.bindNull(2);
						
			if ((tempMovie.getTrailer() != null) && (tempMovie.getTrailer().length() !=0))
        		statement.bindString(3, tempMovie.getTrailer());
            else 
        		statement.bindNull(3);
						
			if ((tempMovie.getSynopsis() != null) && (tempMovie.getSynopsis().length() !=0))
        		statement.bindString(4, tempMovie.getSynopsis());
            else 
        		statement.bindNull(4);

			// A null conditionId binds NULL, and in SQL movieID = NULL is never true, so no row is
			// updated.
			if (conditionId != null)
        		statement.bindString(5, conditionId);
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
	 * Reads every row of Movies into a MovieCollection; an empty table gives an empty collection,
	 * not null.
	 */
	public MovieCollection getMovieList(){
		MovieCollection movieCollection = new MovieCollection();
		String selectQuery = "SELECT * FROM Movies";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				// A new Movie is made for each row here, unlike getData, so each row becomes its
				// own entry.
				Movie movie = new Movie();
				 movie.setMovieId(cursor.getString(0));
				 movie.setTitle(cursor.getString(1));
				 movie.setImageUrl(cursor.getString(2));
				 movie.setActors(cursor.getString(3));
				 movie.setDirector(cursor.getString(4));
				 movie.setProducers(cursor.getString(5));
				 movie.setTrailer(cursor.getString(6));
				 movie.setSynopsis(cursor.getString(7));
				 movie.setRunningTime(cursor.getString(8));
				 movie.setReleaseDate(cursor.getString(9));
				 movie.setAudienceRating(cursor.getString(10));
				 movieCollection.add(movie);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return movieCollection;
	}
	
	/**
	 * Deletes all rows of Movies in one statement.
	 */
	public void deleteRecords(){
		 String deleteQuery = "DELETE FROM Movies";
         SQLiteStatement statement = null;
		try {
			statement = db.compileStatement(deleteQuery);
		} catch (Exception e) {
			// A compile failure is logged with Log.e under the tag "Exception" rather than
			// printed.
			Log.e("Exception",e.getMessage());
		}
         

		try {
			statement.execute();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			statement.close();
		}
		

	}
	
	/**
	 * Returns the imageURL of the first row whose movieID equals id, or null when no row matches
	 * or the stored value is NULL.
	 */
	public String getMovieImageURLs(String id){
		String imageURL = null;
		
		String selectQuery =  "SELECT imageURL FROM Movies WHERE movieID = ?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { id });
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			if(!cursor.isAfterLast()){
				imageURL = cursor.getString(0);
			}
		}
		cursor.close();
		return imageURL;
	}
}
