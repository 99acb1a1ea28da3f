package com.valrorix.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

/**
 * 
 * <table>
 *  <tr>
 *      <td colspan="2">Class: <b>&nbsp;&nbsp;DBDelete</b></td>
 *  </tr>
 *  <tr><td colspan="2"><hr color="#000000" noshade="noshade" size="3px"></td></tr>
 *  <tr>
 *      <td colspan="2"><b>Description:</b></td>
 *  </tr>
 *  <tr>
 *      <td colspan="2">This class is responsible for deleting all records from a table</td>
 *  </tr>
 *  </table>
 */
public class DBDelete 
{
	private DatabaseHelper databaseHelper;
	/**
	 * Static, so all instances share the handle most recently taken from DatabaseHelper.
	 */
	private static SQLiteDatabase database = null;

	public DBDelete(Context context)
	{
		databaseHelper = DatabaseHelper.getInstance(context);
		database = databaseHelper.getDatabase();
	}
	
	/**
	 * @param tableName 
	 * Deletes records from the specified table
	 */
	public void deleteRecordsFrom(String tableName)
	{
		// tableName goes straight into the SQL and must be one of the schema's table names.
		String deleteQuery = "DELETE FROM "+tableName;
		SQLiteStatement sqlLiteStatement = null;
		try
		{
		 sqlLiteStatement = database.compileStatement(deleteQuery);
		} 
		catch (Exception e)
		{
			Log.e("Exception", e.getMessage());
			throw e;
		}
		
		try
		{
			// With no WHERE clause, every row of the table is removed.
			sqlLiteStatement.execute();
		} 
		catch (SQLiteException e)
		{
			e.printStackTrace();
		}
		finally
		{
			sqlLiteStatement.close();
		}
	}

}
