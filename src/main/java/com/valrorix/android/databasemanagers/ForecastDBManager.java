/*
 * Keeps day-by-day forecast rows in the Forecasts table, each identified by the pair Station_Id
 * and forecastId, using the db handle set up by DBManager. getData collects every row for one
 * station into WeatherForecast objects and attaches the list to a new WeatherDetail. insertData
 * writes one WeatherForecast. The two-key overloads of searchDatabase and updateData find and
 * rewrite a single row.
 */
package com.valrorix.android.databasemanagers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteStatement;

import com.valrorix.android.businessentities.WeatherDetail;
import com.valrorix.android.businessentities.WeatherForecast;
import com.valrorix.android.interfaces.ValroRixType;

import java.io.IOException;
import java.util.ArrayList;

public class ForecastDBManager extends DBManager {

	public ForecastDBManager(Context context) throws IOException {
		super(context);
	}

	/*************************************************************************************
	 * Method to get the data from the database
	 ***********************************************************************************/
	@Override
	public ValroRixType getData(String id, ValroRixType data) {
		WeatherDetail forecastData = new WeatherDetail();
		Cursor cursor = null;
		String rawQuery = null;
		ArrayList<WeatherForecast> forcastsList = new ArrayList<WeatherForecast>();
		// All rows for the station are read, so the forecast days come back together in one call,
		// in whatever order SQLite returns them.
		rawQuery = "SELECT * FROM Forecasts WHERE Station_Id = ?";
		try {
			cursor = db.rawQuery(rawQuery, new String[] { String.valueOf(id) });

			if (cursor.getCount() > 0) {

				cursor.moveToFirst();

				while (cursor.isAfterLast() == false) {

					// one entry per row
					WeatherForecast weatherData = new WeatherForecast();
					// Columns are read by index 0 to 6 in the order of the insertData column list,
					// which assumes the table defines them in that order.
					weatherData.setForecastId(cursor.getString(0));

					weatherData.setStationId(cursor.getString(1));
					weatherData.setDay(cursor.getString(2));
					weatherData.setIconNumber((cursor.getString(3)));
					weatherData.setLegend(cursor.getString(4));
					weatherData.setHigh(cursor.getString(5));
					weatherData.setLow(cursor.getString(6));

					forcastsList.add(weatherData);
					cursor.moveToNext();
				}
				// The list is attached only when at least one row matched. For an unknown station,
				// the WeatherDetail comes back without setForcasts having been called.
				forecastData.setForcasts(forcastsList);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed here whether the loop finished or threw.
			if (cursor != null) {
				cursor.close();
			}
		}
		return forecastData;

	}

	/*************************************************************************************
	 * Method to insert the data in Forecast Table
	 ***********************************************************************************/
	@Override
	public void insertData(ValroRixType data) {
		WeatherForecast weatherData = (WeatherForecast) data;
		String insert = null;
		SQLiteStatement stmt = null;

		// Seven placeholders are bound by position, in the order of this column list.
		insert = "INSERT INTO Forecasts (forecastId, Station_Id, day, icon, forecastlegend "
				+ ", high,low) VALUES (?, ?, ?,?, ?, ?, ?);";

		try {
			stmt = db.compileStatement(insert);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A null or empty string is bound as NULL, the same rule as ClimateDBManager.insertData.
		if (weatherData.getForecastId() != null && weatherData.getForecastId().length() != 0) {
			stmt.bindString(1, weatherData.getForecastId());
		} else {
			stmt.bindNull(1);
		}
		if (weatherData.getStationId() != null && weatherData.getStationId().length() != 0) {
			stmt.bindString(2, weatherData.getStationId());
		} else {
			stmt.bindNull(2);
		}
		if (weatherData.getDay() != null && weatherData.getDay().length() != 0) {
			stmt.bindString(3, weatherData.getDay());
		} else {
			stmt.bindNull(3);
		}
		if (weatherData.getIconNumber() != null && weatherData.getIconNumber().length() != 0) {
			stmt.bindString(4, weatherData.getIconNumber());
		} else {
			stmt.bindNull(4);
		}
		if (weatherData.getLegend() != null && weatherData.getLegend().length() != 0) {
			stmt.bindString(5, weatherData.getLegend());
		} else {
			stmt.bindNull(5);
		}
		if (weatherData.getHigh() != null && weatherData.getHigh().length() != 0) {
			stmt.bindString(6, weatherData.getHigh());
		} else {
			stmt.bindNull(6);
		}
		if (weatherData.getLow() != null && weatherData.getLow().length() != 0) {
			stmt.bindString(7, weatherData.getLow());
		} else {
			stmt.bindNull(7);
		}
		// A constraint violation, such as a second row with the same keys if the table enforces
		// them, is printed and swallowed. The statement is closed on every path.
		try {
			stmt.execute();
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
		} finally {
			stmt.close();
		}
	}

	/*************************************************************************************
	 * Method to update the data in the Forecast Table
	 ***********************************************************************************/

	public void updateData(String Station_Id,String forecastId, ValroRixType data) {
		WeatherForecast weatherData = (WeatherForecast) data;
		ContentValues values = new ContentValues();

		// All seven columns, the two key columns included, are taken from the entity, while the
		// row is chosen by the arguments. For example, updating ("S1", "F2") with an entity whose
		// forecastId is "F3" moves that row to key F3. Empty strings are written as they are, not
		// as NULL.
		values.put("forecastId", weatherData.getForecastId());
		values.put("Station_Id", weatherData.getStationId());
		values.put("day", weatherData.getDay());
		values.put("icon", weatherData.getIconNumber());
		values.put("forecastlegend", weatherData.getLegend());
		values.put("high", weatherData.getHigh());
		values.put("low", weatherData.getLow());

		// If no row matches both keys, nothing changes and no error is reported.
		db.update("Forecasts", values, "forecastId = ? AND Station_Id = ?",
				new String[] { String.valueOf(forecastId), String.valueOf(Station_Id) });
	}

	@Override
	protected void updateData(String id, ValroRixType data) {

	}

	@Override
	protected boolean searchDatabase(String id) {
		return false;
	}

	/**
	 * Looks up one forecast row by station and forecast id. Returning from inside try still runs
	 * the finally block, so the cursor is closed on every path. A query error is printed and
	 * reported as false.
	 */
	public boolean searchDatabase(String id,String forecastId) {
		Cursor cursor = null;
		String rawQuery = null;
		rawQuery = "SELECT * FROM Forecasts WHERE Station_Id = ? AND forecastId = ?";
		try {
			cursor = db.rawQuery(rawQuery, new String[] { String.valueOf(id), String.valueOf(forecastId) });

			if (cursor.getCount() > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

}
