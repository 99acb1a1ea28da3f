package com.valrorix.android.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.valrorix.android.databasemanagers.TheaterDBManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * <table>
 *  <tr>
 *      <td colspan="2">Class: <b>&nbsp;&nbsp;DatabaseHelper</b></td>
 *  </tr>
 *  <tr><td colspan="2"><hr color="#000000" noshade="noshade" size="3px"></td></tr>
 *  <tr>
 *      <td colspan="2"><b>Description:</b></td>
 *  </tr>
 *  <tr>
 *      <td colspan="2">Creates the database and all of its tables for the first time. </td>
 *  </tr>
 *  </table>
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
	/*
	 * database path (the app's databases folder, set from the context) and name
	 */
	private static String dbPath;
	private static String dbName = "ENDDataBase";
	private final Context context;

	private static DatabaseHelper databaseHelper = null;
	private static SQLiteDatabase db;

	private DatabaseHelper(Context context) {
		// Version 1 with an empty onUpgrade, so raising the version runs no migration.
		super(context, dbName, null, 1);
		this.context = context;
		dbPath = context.getDatabasePath(dbName).getParent() + "/";
	}

	/**
	 * Setup runs only on the first call; later calls return the same helper and ignore their
	 * context.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (databaseHelper == null) {
			databaseHelper = new DatabaseHelper(context);
		// If the file at dbPath opens, db is set and the copy below is skipped.
		databaseHelper.openDataBase();
		if (db == null) {
			try {
				// Creates an empty database first and closes it; copyDataBase then overwrites the
				// file at dbPath, reopens it and builds the tables.
				db = databaseHelper.getWritableDatabase();
				databaseHelper.close();
				db = null;
				databaseHelper.copyDataBase();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Opens the file written by the copy, unless the copy has opened it already.
			if (db == null) {
				databaseHelper.openDataBase();
			}
		}
		}
		return databaseHelper;
	}

	/** Returns the SQLiteDatabase */
	public SQLiteDatabase getDatabase() {
		// Shared static handle; null if every open attempt failed.
		return db;
	}

	/**
	 * Opens an existing database
	 * 
	 * @return true if the database opened, false otherwise
	 * @throws SQLException
	 */
	private boolean openDataBase() throws SQLException {
		boolean blnDataBaseFlag = false;
		String path = dbPath + dbName;

		// A failed open is logged, not thrown; the result reflects db, which keeps any earlier
		// handle.
		try {
			db = SQLiteDatabase.openDatabase(path, null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		if (db != null) {
			blnDataBaseFlag = true;
		}

		return blnDataBaseFlag;
	}

	/**
	 * Copies the bundled mp3 asset to the database file, then creates the
	 * tables and inserts the theater details
	 */
	private void copyDataBase() throws IOException {
		// Open local db
		InputStream myInput = context.getAssets().open("ENDDataBase.mp3");
		// FileOutputStream truncates any existing file at this path before the copy.
		String outFileName = dbPath + dbName;

		OutputStream myOutput = null;
		try {
			myOutput = new FileOutputStream(outFileName);
		} catch (IOException e) {
			System.out.println(e);
		}
		// Transfer bytes from the input file to the output file
		byte[] buffer = new byte[1024];
		int length;
		
		try {
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
		openDataBase();
		// Tables must exist before the theater rows are inserted, so this order is required.
		createTables();
		
		insertTheaterDetails();
	}
	
	/**
	 * Inserts the theater details through TheaterDBManager
	 */
	private void insertTheaterDetails()
	{
		TheaterDBManager theaterDBManager;
		try {
			theaterDBManager = new TheaterDBManager(context);
			theaterDBManager.insertData(null);
		} catch (IOException e) { 
			e.printStackTrace();
		}
	}

	/**
	 * Creates all the tables of the data base by SchemaCreator class.
	 */
	private void createTables() throws SQLException {
		SchemaCreator sc = new SchemaCreator(db);
		// CREATE TABLE throws if the table already exists, and the first SQLiteException skips all
		// later creates.
		try {
			
			sc.createMovieTable();
			sc.createTheaterTable();
			sc.createShowTimesTable();
			sc.createUpdateTimeTable();
			sc.createCityTable();			
			sc.createNewsDetailsTable();
			sc.createChanceGameTable();
			sc.createConfigurationTable();
			sc.createWeatherStationTable();
			sc.createWeatherStationsTable();
			sc.createForecastTable();
			sc.createHoroscopeTable();
			sc.createVideosCategoryTable();
			sc.createVideosTable();
			sc.createGalleryCategoryTable();
			sc.createGalleryTable();

		} catch (SQLiteException e) {

			e.printStackTrace();

		}

	}

	/**
	 * Close the database if it is open
	 */
	public synchronized void close() {
		// Closes the shared static handle, which DBDelete instances also hold.
		if (db != null)
			db.close();
		super.close();
	}

	/**
	 * Required override; the tables are created in copyDataBase
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * Required override; no upgrade is performed
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
