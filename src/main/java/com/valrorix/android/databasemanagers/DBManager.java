/*
 * Base for the table managers. The constructor fetches the DatabaseHelper from getInstance and
 * keeps its SQLiteDatabase in db, which subclass queries use. Each subclass implements the four
 * operations keyed by a string id.
 */
package com.valrorix.android.databasemanagers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valrorix.android.database.DatabaseHelper;
import com.valrorix.android.interfaces.ValroRixType;

import java.io.IOException;

public abstract class DBManager {

	private DatabaseHelper dataBaseHelper;
	/**
	 * This handle is assigned once in the constructor, before any subclass method can run.
	 */
	protected SQLiteDatabase db = null;

	public DBManager(Context context) throws IOException {
		dataBaseHelper = DatabaseHelper.getInstance(context);
		db = dataBaseHelper.getDatabase();
	}

	abstract protected void insertData(ValroRixType data);

	abstract protected ValroRixType getData(String id, ValroRixType data);

	abstract protected void updateData(String id, ValroRixType data);

	abstract protected boolean searchDatabase(String id);

}
