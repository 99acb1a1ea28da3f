/*
 * Stores and reads current weather conditions in the WeatherStation table, and looks up location
 * lists and station ids in the cities and intweatherstations tables, all through the db handle
 * that DBManager sets up in the constructor. Weather rows are keyed by weatherStationId:
 * searchDatabase reports whether a row exists, insertData adds one, updateData rewrites the
 * non-key columns of an existing one, and getData copies one back into a new WeatherDetail. The
 * lookup methods chain together: a state or country list, then the cities in it, then the station
 * id for a chosen city. Read and lookup failures are printed and yield an empty set, null, false
 * or a partly filled WeatherDetail.
 */
package com.valrorix.android.databasemanagers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteStatement;

import com.valrorix.android.businessentities.WeatherDetail;
import com.valrorix.android.interfaces.ValroRixType;

import java.io.IOException;
import java.text.Collator;
import java.util.Collection;
import java.util.TreeSet;

public class ClimateDBManager extends DBManager {

	/**
	 * The IOException comes from DBManager's setup of the shared database handle, so no instance
	 * exists without a usable db.
	 */
	public ClimateDBManager(Context context) throws IOException {
		super(context);
	}

	/*************************************************************************************
	 * Method to insert the data into the database
	 ***********************************************************************************/
	@Override
	public void insertData(ValroRixType data) {
		// Callers must pass a WeatherDetail; any other ValroRixType fails this cast with
		// ClassCastException.
		WeatherDetail weatherData = (WeatherDetail) data;
		String insert = null;
		SQLiteStatement stmt = null;

		// Seventeen placeholders are bound by position below, from 1 for weatherStationId to 17
		// for satellite. getData reads SELECT * columns back by index 0 to 16, which assumes the
		// table defines its columns in this same order.
		insert = "INSERT INTO WeatherStation (weatherStationId, zipcode, stationname, city, state "
				+ ", updated,icon, temperature, legend, high, low, humidity,pressure, wind "
				+ ", visibility, radar, satellite) VALUES (?, ?, ?,?, ?, ?,?, ?, ?,?, ?, ?,?, ?, ?,?, ?);";
		// A compile error is printed and rethrown, so nothing is bound or executed when the SQL
		// does not compile.
		try {
			stmt = db.compileStatement(insert);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		// Every field follows the same rule: null or an empty string is bound as SQL NULL, and
		// anything else as text. For example, a WeatherDetail with city "" stores NULL, and
		// getData later returns null for that field rather than "".
		if (weatherData.getStationId() != null && weatherData.getStationId().length() != 0) {
			stmt.bindString(1, weatherData.getStationId());
		} else {
			stmt.bindNull(1);
		}

		if (weatherData.getZipcode() != null && weatherData.getZipcode().length() != 0) {
			stmt.bindString(2, weatherData.getZipcode());
		} else {
			stmt.bindNull(2);
		}
		if (weatherData.getStationname() != null && weatherData.getStationname().length() != 0) {
			stmt.bindString(3, weatherData.getStationname());
		} else {
			stmt.bindNull(3);
		}
		if (weatherData.getCity() != null && weatherData.getCity().length() != 0) {
			stmt.bindString(4, weatherData.getCity());
		} else {
			stmt.bindNull(4);
		}
		if (weatherData.getState() != null && weatherData.getState().length() != 0) {
			stmt.bindString(5, weatherData.getState());
		} else {
			stmt.bindNull(5);
		}
		if (weatherData.getUpdated() != null && weatherData.getUpdated().length() != 0) {
			stmt.bindString(6, weatherData.getUpdated());
		} else {
			stmt.bindNull(6);
		}
		if (weatherData.getIcon() != null && weatherData.getIcon().length() != 0) {
			stmt.bindString(7, weatherData.getIcon());
		} else {
			stmt.bindNull(7);
		}
		if (weatherData.getTemperature() != null && weatherData.getTemperature().length() != 0) {
			stmt.bindString(8, weatherData.getTemperature());
		} else {
			stmt.bindNull(8);
		}
		if (weatherData.getLegend() != null && weatherData.getLegend().length() != 0) {
			stmt.bindString(9, weatherData.getLegend());
		} else {
			stmt.bindNull(9);
		}
		if (weatherData.getHigh() != null && weatherData.getHigh().length() != 0) {
			stmt.bindString(10, weatherData.getHigh());
		} else {
			stmt.bindNull(10);
		}
		if (weatherData.getLow() != null && weatherData.getLow().length() != 0) {
			stmt.bindString(11, weatherData.getLow());
		} else {
			stmt.bindNull(11);
		}
		if (weatherData.getHumidity() != null && weatherData.getHumidity().length() != 0) {
			stmt.bindString(12, weatherData.getHumidity());
		} else {
			stmt.bindNull(12);
		}
		if (weatherData.getPressure() != null && weatherData.getPressure().length() != 0) {
			stmt.bindString(13, weatherData.getPressure());
		} else {
			stmt.bindNull(13);
		}
		if (weatherData.getWind() != null && weatherData.getWind().length() != 0) {
			stmt.bindString(14, weatherData.getWind());
		} else {
			stmt.bindNull(14);
		}
		if (weatherData.getVisibility() != null && weatherData.getVisibility().length() != 0) {
			stmt.bindString(15, weatherData.getVisibility());
		} else {
			stmt.bindNull(15);
		}
		if (weatherData.getRadarImageURL() != null && weatherData.getRadarImageURL().length() != 0) {
			stmt.bindString(16, weatherData.getRadarImageURL());
		} else {
			stmt.bindNull(16);
		}
		if (weatherData.getSatelliteImageURL() != null && weatherData.getSatelliteImageURL().length() != 0) {
			stmt.bindString(17, weatherData.getSatelliteImageURL());
		} else {
			stmt.bindNull(17);
		}
		// A constraint violation, such as a repeated key if the table declares one, is printed and
		// swallowed, so the caller is not told the row was not written; other exceptions
		// propagate. The finally block releases the compiled statement on every path.
		try {
			stmt.execute();
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
		} finally {
			stmt.close();
		}
	}

	/*************************************************************************************
	 * Method to get the data from the database
	 ***********************************************************************************/
	@Override
	public ValroRixType getData(String id, ValroRixType data) {
		WeatherDetail weatherData = new WeatherDetail();
		Cursor cursor;
		String rawQuery = null;
		rawQuery = "SELECT * FROM WeatherStation WHERE weatherStationId = ?";
		try {
			// String.valueOf turns a null id into the text "null", so the query looks for that
			// literal value instead of passing a null argument.
			cursor = db.rawQuery(rawQuery, new String[] { String.valueOf(id) });

			// The count check skips the loop for an unknown id, and the freshly constructed
			// WeatherDetail is returned untouched.
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();

				// Every matching row overwrites the same object, so if several rows share the id,
				// the result holds the last row's values.
				while (cursor.isAfterLast() == false) {

					// Indexes 0 to 16 follow the insertData column list; a change to the table's
					// column order would shift every field by position.
					weatherData.setStationId(cursor.getString(0));
					weatherData.setZipcode(cursor.getString(1));
					weatherData.setStationname(cursor.getString(2));
					weatherData.setCity(cursor.getString(3));
					weatherData.setState(cursor.getString(4));
					weatherData.setUpdated(cursor.getString(5));
					weatherData.setIcon(cursor.getString(6));
					weatherData.setTemperature(cursor.getString(7));
					weatherData.setLegend(cursor.getString(8));
					weatherData.setHigh(cursor.getString(9));
					weatherData.setLow(cursor.getString(10));
					weatherData.setHumidity(cursor.getString(11));
					weatherData.setPressure(cursor.getString(12));
					weatherData.setWind(cursor.getString(13));
					weatherData.setVisibility(cursor.getString(14));
					weatherData.setRadarImageURL(cursor.getString(15));
					weatherData.setSatelliteImageURL(cursor.getString(16));

					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			// On any exception the object is still returned, carrying whatever fields were set
			// before the failure.
			e.printStackTrace();
		}
		return weatherData;
	}

	/*************************************************************************************
	 * Method to update the data in the database
	 ***********************************************************************************/
	@Override
	public void updateData(String id, ValroRixType data) {
		// This is the same WeatherDetail cast as in insertData; any other type fails here.
		WeatherDetail weatherData = (WeatherDetail) data;
		ContentValues values = new ContentValues();

		// Unlike insertData, values are stored as they are: null becomes NULL, but an empty string
		// stays an empty string. weatherStationId is not in the set, so the row's key never
		// changes.
		values.put("zipcode", weatherData.getZipcode());
		values.put("stationname", weatherData.getStationname());
		values.put("city", weatherData.getCity());
		values.put("state", weatherData.getState());
		values.put("updated", weatherData.getUpdated());
		values.put("icon", weatherData.getIcon());
		values.put("temperature", weatherData.getTemperature());
		values.put("legend", weatherData.getLegend());
		values.put("high", weatherData.getHigh());
		values.put("low", weatherData.getLow());
		values.put("humidity", weatherData.getHumidity());
		values.put("pressure", weatherData.getPressure());
		values.put("wind", weatherData.getWind());
		values.put("visibility", weatherData.getVisibility());
		values.put("radar", weatherData.getRadarImageURL());
		values.put("satellite", weatherData.getSatelliteImageURL());

		// Rows whose weatherStationId equals id are rewritten. If none match, nothing is written
		// and no error is raised, because the returned row count is discarded. SQLite errors are
		// not caught here.
		db.update("WeatherStation", values, "weatherStationId = ?", new String[] { String.valueOf(id) });
	}

	/*************************************************************************************
	 * Method to check if the data is exisit in the database
	 ***********************************************************************************/
	@Override
	public boolean searchDatabase(String id) {
		Cursor cursor;
		String rawQuery = null;
		rawQuery = "SELECT * FROM WeatherStation WHERE weatherStationId = ?";
		try {
			// This is an existence check only: no column is read, and the cursor is closed on both
			// branches before returning.
			cursor = db.rawQuery(rawQuery, new String[] { String.valueOf(id) });

			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			} else {
				cursor.close();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This line is reached only when the query throws, so an error looks the same to the
		// caller as a missing row.
		return false;
	}

	
	/*************************************************************************************
	 * Method to select all the states from the database
	 ***********************************************************************************/
	public Collection<String> selectAllStates() {
		// The Collator-ordered TreeSet returns names sorted for the default locale and, being a
		// set, drops any two names the Collator judges equal. DISTINCT in the SQL already removes
		// exact repeats.
		Collection<String> stateList = new TreeSet<String>(Collator.getInstance());
		Cursor cursor;
		String rawQuery = null;
		rawQuery = "SELECT DISTINCT state FROM cities";
		try {
			cursor = db.rawQuery(rawQuery, null);

			if (cursor.getCount() > 0) {

				cursor.moveToFirst();

				while (cursor.isAfterLast() == false) {

					stateList.add(cursor.getString(0));

					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the query fails partway, the names gathered so far are returned, possibly none.
		return stateList;
	}

	/*************************************************************************************
	 * Method to select all the cities for the state from database
	 ***********************************************************************************/
	public Collection<String> selectCitiesForStates(String state) {
		// This uses the same Collator-sorted set as selectAllStates, limited to rows whose state
		// column equals the argument exactly.
		Collection<String> cityList = new TreeSet<String>(Collator.getInstance());
		Cursor cursor;
		String rawQuery = null;
		rawQuery = "SELECT DISTINCT city FROM cities WHERE state = ?";
		try {
			cursor = db.rawQuery(rawQuery, new String[] { String.valueOf(state) });

			if (cursor.getCount() > 0) {

				cursor.moveToFirst();

				while (cursor.isAfterLast() == false) {

					cityList.add(cursor.getString(0));

					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityList;
	}

	/*************************************************************************************
	 * Method to get the station id for the city from database
	 ***********************************************************************************/
	public String getStationId(String city) {
		String stationId = null;
		Cursor cursor;
		String rawQuery = null;
		// Only the city is matched, not the state, so a city name that appears under several
		// states can match several station ids.
		rawQuery = "SELECT DISTINCT stationId FROM cities WHERE city = ?";
		try {
			cursor = db.rawQuery(rawQuery, new String[] { String.valueOf(city) });

			if (cursor.getCount() > 0) {

				cursor.moveToFirst();

				// The loop keeps overwriting stationId, so the last row returned wins. The result
				// stays null when no city matches or the query fails.
				while (cursor.isAfterLast() == false) {

					 stationId = cursor.getString(0);

					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stationId;
	}
	
	/*************************************************************************************
	 * Method to select all the countries from the database
	 ***********************************************************************************/
	public Collection<String> selectAllCountries() {
		// This follows the selectAllStates pattern, reading the country column of
		// intweatherstations instead of state from cities.
		Collection<String> countryList = new TreeSet<String>(Collator.getInstance());
		Cursor cursor;
		String rawQuery = null;
		try{
		rawQuery = "SELECT DISTINCT country FROM intweatherstations";
		
		cursor = db.rawQuery(rawQuery, null);

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();

			while (cursor.isAfterLast() == false) {

				countryList.add(cursor.getString(0));

				cursor.moveToNext();
			}
		}
		cursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return countryList;
	}
	
	/*************************************************************************************
	 * Method to select all the cities for the country from database
	 ***********************************************************************************/
	public Collection<String> selectCitiesForCountry(String country) {
		Collection<String> cityList = new TreeSet<String>(Collator.getInstance());
		Cursor cursor;
		String rawQuery = null;
		// This filters intweatherstations by exact country text and returns the cities as a
		// Collator-sorted set, empty when nothing matches.
		rawQuery = "SELECT DISTINCT city FROM intweatherstations WHERE country = ?";
		try {
			cursor = db.rawQuery(rawQuery, new String[] { String.valueOf(country) });

			if (cursor.getCount() > 0) {

				cursor.moveToFirst();

				while (cursor.isAfterLast() == false) {

					cityList.add(cursor.getString(0));

					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityList;
	}

	/*************************************************************************************
	 * Method to get the station id for the city from database
	 ***********************************************************************************/
	public String getStationIdForCity(String city) {
		String stationId = null;
		Cursor cursor;
		String rawQuery = null;
		// This table's column is station_Id, not stationId as in cities. As in getStationId, the
		// last matching row wins, and null means no match or an error.
		rawQuery = "SELECT DISTINCT station_Id FROM intweatherstations WHERE city = ?";
		try {
			cursor = db.rawQuery(rawQuery, new String[] { String.valueOf(city) });

			if (cursor.getCount() > 0) {

				cursor.moveToFirst();

				while (cursor.isAfterLast() == false) {

					 stationId = cursor.getString(0);

					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stationId;
	}
}
