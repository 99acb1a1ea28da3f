/*
 * Stores and reads news items in the NewsDetails table through the db handle inherited from
 * DBManager. insertData binds fifteen NewsDetail fields into a compiled INSERT, turning null or
 * empty strings into SQL NULL. getData maps SELECT * columns by position back into a NewsDetail.
 * updateData instead builds ContentValues and calls db.update, so it stores values as given,
 * without the empty-to-NULL step.
 */
package com.valrorix.android.databasemanagers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.valrorix.android.businessentities.NewsDetail;
import com.valrorix.android.interfaces.ValroRixType;

import java.io.IOException;

public class NewsDBManager extends DBManager {

	public NewsDBManager(Context context) throws IOException {
		super(context);
	}

	/**
	 * Inserts one NewsDetail as a new row; data must be a NewsDetail for the cast to succeed.
	 */
	@Override
	public void insertData(ValroRixType data) {
		NewsDetail news = (NewsDetail) data;
		// Fifteen placeholders bind in column-list order: index 1 is newsDetailsID, 8 is
		// imageSmall, 10 is imageLarge and 15 is orderIndex.
		String sql = "INSERT INTO NewsDetails (newsDetailsID, title, text, introduction,  date , author,imageURLSmall, imageSmall, imageURLLarge, imageLarge,imageLargeCaption,newsURL,sectionId, lastUpdate,orderIndex) VALUES (?, ?, ?,?, ?, ?,?, ?, ?,?, ?, ?,?, ?, ?);";
		SQLiteStatement statement = null;
		try {
			statement = db.compileStatement(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (news.getNewsId() != null && news.getNewsId().length() != 0)
			statement.bindString(1, news.getNewsId());
		else
			statement.bindNull(1);

		if (news.getTitle() != null && news.getTitle().length() != 0)
			statement.bindString(2, news.getTitle());
		else
			statement.bindNull(2);

		if (news.getText() != null && news.getText().length() != 0)
			statement.bindString(3, news.getText());
		else
			statement.bindNull(3);

		if (news.getIntroduction() != null && news.getIntroduction().length() != 0)
			statement.bindString(4, news.getIntroduction());
		else
			statement.bindNull(4);

		if (news.getDate() != null && news.getDate().length() != 0)
			statement.bindString(5, news.getDate());
		else
			statement.bindNull(5);

		if (news.getAuthor() != null && news.getAuthor().length() != 0)
			statement.bindString(6, news.getAuthor());
		else
			statement.bindNull(6);

		if (news.getImageURLsmall() != null && news.getImageURLsmall().length() != 0)
			statement.bindString(7, news.getImageURLsmall());
		else
			statement.bindNull(7);

		// The small and large image data are held as strings and bound with bindString, so they
		// are stored as text, not as blobs.
		if (news.getSmallImageData() != null && news.getSmallImageData().length() != 0)
			statement.bindString(8, news.getSmallImageData());
		else
			statement.bindNull(8);

		if (news.getImageURLlg() != null && news.getImageURLlg().length() != 0)
			statement.bindString(9, news.getImageURLlg());
		else
			statement.bindNull(9);

		if (news.getLargeImageData() != null && news.getLargeImageData().length() != 0)
			statement.bindString(10, news.getLargeImageData());
		else
			statement.bindNull(10);

		if (news.getImageLgCaption() != null && news.getImageLgCaption().length() != 0)
			statement.bindString(11, news.getImageLgCaption());
		else
			statement.bindNull(11);

		if (news.getNewsUrl() != null && news.getNewsUrl().length() != 0)
			statement.bindString(12, news.getNewsUrl());
		else
			statement.bindNull(12);

		if (news.getSectionId() != null && news.getSectionId().length() != 0)
			statement.bindString(13, news.getSectionId());
		else
			statement.bindNull(13);

		if (news.getLastUpdate() != null && news.getLastUpdate().length() != 0)
			statement.bindString(14, news.getLastUpdate());
		else
			statement.bindNull(14);
	
		if (news.getOrderIndex() != null && news.getOrderIndex().length() != 0)
			statement.bindString(15, news.getOrderIndex());
		else
			statement.bindNull(15);
		
		// The statement is closed in finally whatever the outcome, and an SQLiteException is only
		// printed, so the caller is not told about a failed insert.
		try {
			statement.execute();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}finally{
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
	 * Returns a NewsDetail for the row whose newsDetailsID equals conditionId, or a blank
	 * NewsDetail when none matches; the data argument is not read.
	 */
	@Override
	public ValroRixType getData(String conditionId, ValroRixType data) {
		NewsDetail newsDetail = new NewsDetail();
		String selectQuery = "SELECT * FROM NewsDetails WHERE newsDetailsID = ?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { conditionId });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// All matching rows are copied into the same object, so the last matching row's values
			// are the ones returned.
			while (!cursor.isAfterLast()) {
				// Indices 0 to 14 assume the table's columns are in the same order as the INSERT
				// column list, from newsDetailsID to orderIndex.
				newsDetail.setNewsId(cursor.getString(0));
				newsDetail.setTitle(cursor.getString(1));
				newsDetail.setText(cursor.getString(2));
				newsDetail.setIntroduction(cursor.getString(3));
				newsDetail.setDate(cursor.getString(4));
				newsDetail.setAuthor(cursor.getString(5));
				newsDetail.setImageURLsmall(cursor.getString(6));
				newsDetail.setSmallImageData(cursor.getString(7));
				newsDetail.setImageURLlg(cursor.getString(8));
				newsDetail.setLargeImageData(cursor.getString(9));
				newsDetail.setImageLgCaption(cursor.getString(10));
				newsDetail.setNewsUrl(cursor.getString(11));
				newsDetail.setSectionId(cursor.getString(12));
				newsDetail.setLastUpdate(cursor.getString(13));
				newsDetail.setOrderIndex(cursor.getString(14));
				cursor.moveToNext();
			}
		}
		cursor.close();
		return newsDetail;
	}

	/**
	 * Replaces fourteen columns of the row whose newsDetailsID equals conditionId; newsDetailsID
	 * itself is not in the ContentValues, so the key never changes.
	 */
	@Override
	public void updateData(String conditionId, ValroRixType data) {
		NewsDetail news = (NewsDetail) data;
		ContentValues cv=new ContentValues();
		// Unlike insertData, an empty string is stored as "" here, while a null getter result is
		// stored as NULL.
		cv.put("title", news.getTitle());
		cv.put("text", news.getText());
		cv.put("introduction", news.getIntroduction());
		cv.put("date", news.getDate());
		cv.put("author", news.getAuthor());
		cv.put("imageURLSmall", news.getImageURLsmall());
		cv.put("imageSmall", news.getSmallImageData());
		cv.put("imageURLLarge", news.getImageURLlg());
		cv.put("imageLarge", news.getLargeImageData());
		cv.put("imageLargeCaption", news.getImageLgCaption());
		cv.put("newsURL", news.getNewsUrl());
		cv.put("sectionId", news.getSectionId());
		cv.put("lastUpdate", news.getLastUpdate());
		cv.put("orderIndex", news.getOrderIndex()); 
		// The count of updated rows returned by db.update is discarded, so a conditionId matching
		// no row passes silently.
		db.update("NewsDetails",cv,"newsDetailsID=?",new String[] { conditionId });
	}
}
