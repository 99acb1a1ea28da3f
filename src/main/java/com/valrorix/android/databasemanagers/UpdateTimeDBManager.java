/*
 * Keeps a timestamp string per dataID in the UpdateTime table: insertData adds a row,
 * getUpdateTimeForId reads one back, and deleteRecords empties the table. All work goes through
 * the inherited db handle.
 */
package com.valrorix.android.databasemanagers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.valrorix.android.businessentities.UpdateTime;
import com.valrorix.android.interfaces.ValroRixType;

import java.io.IOException;

public class UpdateTimeDBManager extends DBManager {
	
	
	public UpdateTimeDBManager(Context context) throws IOException {
		super(context);

	}
	
	@Override
	public ValroRixType getData(String id, ValroRixType valroRixType) {
		return null;
	}
	
	@Override
	public void insertData(ValroRixType valroRixType) {
		// The cast means any type other than UpdateTime fails here with a ClassCastException.
		UpdateTime updateTime = (UpdateTime) valroRixType;
		
		String sql = "Insert into UpdateTime (dataID, timeStamp) values (?, ?);";
		SQLiteStatement insertStmt = null;
		try {
			insertStmt = db.compileStatement(sql);
		}catch(Exception e) {
			e.printStackTrace();
		}
		

        // A null or empty ID or timestamp is stored as NULL rather than as an empty string.
        boolean isIdValid = (updateTime.getId() != null) && (updateTime.getId().length() != 0);
        if(isIdValid) {
        	insertStmt.bindString(1, updateTime.getId());
        } else {
        	insertStmt.bindNull(1);
        }
        
        boolean isStampValid = (updateTime.getUpdateTime() != null)&&(updateTime.getUpdateTime().length() != 0);
        if(isStampValid) {
        	insertStmt.bindString(2, updateTime.getUpdateTime());
        } else {
        	insertStmt.bindNull(2);
        }

		try {
			insertStmt.execute();
		}
		catch(SQLiteException sqle) {
			sqle.printStackTrace();
		} finally {
			insertStmt.close();
		}	
	}
	
	@Override
	public boolean searchDatabase(String id) {
		return false;
	}
	
	/**
	 * Returns the timestamp from the first matching row, or null when none match. Inserts never
	 * replace, so one dataID can have several rows; the break takes the first one the cursor
	 * returns, and without ORDER BY which row that is is not fixed.
	 */
	public String getUpdateTimeForId(String id) {
		String timeStamp = null;
    	String getQuery = "SELECT timeStamp FROM UpdateTime WHERE dataID = ?";
    	Cursor c = db.rawQuery(getQuery, new String[] { String.valueOf(id) });  
    	if(c.getCount() > 0) {
    		c.moveToFirst();
    		while(c.isAfterLast() == false) {
    			timeStamp = c.getString(0);
    			break;
    		}
    	}
    	
    	c.close();
    	return timeStamp;
	}
	
	/**
	 * Removes every row, for all dataIDs at once.
	 */
	public void deleteRecords() {
		String sql = "DELETE FROM UpdateTime";
		SQLiteStatement deleteUpdateTimesStmt = null;
		try {
			deleteUpdateTimesStmt = db.compileStatement(sql);
		}catch (Exception e) {
			Log.e("Exception", e.getMessage());
		}
		
		try {
			deleteUpdateTimesStmt.execute();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			deleteUpdateTimesStmt.close();
		}
	}

	@Override
	public void updateData(String id, ValroRixType valroRixType) {
		
	}
}
