/*
 * Stores video items and video categories in the Videos and VideoCategories tables and reads them
 * back as collections. Videos are grouped by categoryId: getData(categoryId) lists one category's
 * videos, searchDatabase reports whether any exist, and deleteRecordsFrom removes them. Inserts
 * bind each field by position and turn null or empty strings into NULL; reads map columns by index
 * in the same order as the insert column list.
 */
package com.valrorix.android.databasemanagers;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.valrorix.android.businessentities.VideoCategoryCollection;
import com.valrorix.android.businessentities.VideoCategoryItem;
import com.valrorix.android.businessentities.VideoCollection;
import com.valrorix.android.businessentities.VideoItem;
import com.valrorix.android.interfaces.ValroRixType;

import java.io.IOException;

public class VideoDBManager extends DBManager {

	public VideoDBManager(Context context) throws IOException {
		super(context);
	}

	@Override
	protected ValroRixType getData(String id, ValroRixType valroRixType) {
		return null;
	}
	
	/**
	 * One-argument overload that returns a VideoCollection of every video in the category, filled
	 * by column position 0 to 6. It returns an empty collection when nothing matches or when the
	 * query throws an SQLException, which is printed rather than passed on.
	 */
	public ValroRixType getData(String categoryId){
		VideoCollection emptyCollection = new VideoCollection();
    	String getQuery = "SELECT * FROM  Videos WHERE categoryId = ?";
    	
    	try {
	    	Cursor c = db.rawQuery(getQuery, new String[] { String.valueOf(categoryId) });
	    	if (c.getCount() > 0) {
	    		c.moveToFirst();
	    		while (c.isAfterLast() == false) {
	    			VideoItem item = new VideoItem();
	    			// Index 0 is categoryId and index 1 categoryItem, matching the order of the
	    			// insert column list.
	    			item.setCategoryId(c.getString(0));
	    			item.setCategoryItem(c.getString(1));
	    			item.setVideoId(c.getString(2));
	    			item.setVideoTitle(c.getString(3));
	    			item.setVideoPubDate(c.getString(4));
	    			item.setVideoUrl(c.getString(5));
	    			item.setVideoThumbUrl(c.getString(6));
	    			
	    			emptyCollection.add(item);
	    			c.moveToNext();
	    		}
	    		c.close();
	    	}	    			    
	    	c.close();
    	}catch(SQLException ex) {
    		ex.printStackTrace();
    	}
    	
    	return emptyCollection;
	}
	

	@Override
	public void insertData(ValroRixType valroRixType) {
		// Casting fails with a ClassCastException for any type other than VideoItem.
		VideoItem videoItem = (VideoItem) valroRixType;
		String sql = "INSERT INTO Videos " +
						"(categoryId, categoryItem, videoId, videoTitle, videoPubDate , videoUrl, videoThumbUrl) " +
					"VALUES (?, ?, ?,?, ?, ?, ?);";
    	SQLiteStatement insertVideoItemStmt = null;
    	try {
    		insertVideoItemStmt = db.compileStatement(sql);
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
    	// Each of the seven fields follows one rule: a non-empty string is bound as text, while
    	// null or empty becomes NULL. Example: a video with no thumbnail URL is stored with NULL
    	// in videoThumbUrl.
    	boolean isCategoryIdValid = (videoItem.getCategoryId() != null) && (videoItem.getCategoryId().length() != 0);
    	if(isCategoryIdValid) {
    		insertVideoItemStmt.bindString(1, videoItem.getCategoryId());
    	} else {
    		insertVideoItemStmt.bindNull(1);
    	}
    	
    	boolean isCategoryItemNameValid = (videoItem.getCategoryItem() != null) && (videoItem.getCategoryItem().length() != 0);
    	if(isCategoryItemNameValid) {
    		insertVideoItemStmt.bindString(2, videoItem.getCategoryItem());
    	} else {
    		insertVideoItemStmt.bindNull(2);
    	}
    	
    	boolean isVideoIdValid = (videoItem.getVideoId() != null) && (videoItem.getVideoId().length() != 0);
    	if(isVideoIdValid) {
    		insertVideoItemStmt.bindString(3, videoItem.getVideoId());
    	} else {
    		insertVideoItemStmt.bindNull(3);
    	}
    	
    	boolean isVideoTitleValid = (videoItem.getVideoTitle() != null) && (videoItem.getVideoTitle().length() != 0);
    	if(isVideoTitleValid) {
    		insertVideoItemStmt.bindString(4, videoItem.getVideoTitle());
    	} else {
    		insertVideoItemStmt.bindNull(4);
    	}
    	
    	boolean isVideoPubDateValid = (videoItem.getVideoPubDate() != null) && (videoItem.getVideoPubDate().length() != 0);
    	if(isVideoPubDateValid) {
    		insertVideoItemStmt.bindString(5, videoItem.getVideoPubDate());
    	} else {
    		insertVideoItemStmt.bindNull(5);
    	}
    	
    	
    	boolean isVideoUrlValid = (videoItem.getVideoUrl() != null) && (videoItem.getVideoUrl().length() != 0);
    	if(isVideoUrlValid) {
    		insertVideoItemStmt.bindString(6, videoItem.getVideoUrl());
    	} else {
    		insertVideoItemStmt.bindNull(6);
    	}
    	
    	boolean isVideoThumbUrlValid = (videoItem.getVideoThumbUrl() != null) && (videoItem.getVideoThumbUrl().length() != 0);
    	if(isVideoThumbUrlValid) {
    		insertVideoItemStmt.bindString(7, videoItem.getVideoThumbUrl());
    	} else {
    		insertVideoItemStmt.bindNull(7);
    	}
    	
    	// Only constraint violations are caught and printed, so a row that conflicts with a table
    	// constraint is dropped; other SQLite errors reach the caller.
    	try {
    		insertVideoItemStmt.execute();
    	}catch(SQLiteConstraintException scex) {
    		scex.printStackTrace();
    	}
    	insertVideoItemStmt.close();
	}

	@Override
	protected void updateData(String id, ValroRixType valroRixType) {

	}
	
	/**
	 * Adds one category row with the same null-or-empty-to-NULL rule; the argument must be a
	 * VideoCategoryItem or the cast throws. Any SQLiteException on execute is printed and the row
	 * is skipped.
	 */
	public void insertVideoCategories(ValroRixType valroRixType) {
		VideoCategoryItem videoCategoryItem = (VideoCategoryItem) valroRixType;
		String sql = "INSERT INTO VideoCategories " +
						"(categoryId, categoryName) " +
					"VALUES (?, ?);";
    	SQLiteStatement insertCategoryItemStmt = null;
    	try {
    		insertCategoryItemStmt = db.compileStatement(sql);
    	}catch(Exception e) {
    		e.printStackTrace();
    	}

    	boolean isCategoryIDValid = (videoCategoryItem.getCategoryId() != null) && (videoCategoryItem.getCategoryId().length() != 0);
    	if(isCategoryIDValid) {
    		insertCategoryItemStmt.bindString(1, videoCategoryItem.getCategoryId());
    	} else {
    		insertCategoryItemStmt.bindNull(1);
    	}
    	
    	boolean isCategoryNameValid = (videoCategoryItem.getCategoryName() != null) && (videoCategoryItem.getCategoryName().length() != 0);
    	if(isCategoryNameValid) {
    		insertCategoryItemStmt.bindString(2, videoCategoryItem.getCategoryName());
    	} else {
    		insertCategoryItemStmt.bindNull(2);
    	}
    	
    	try {
    		insertCategoryItemStmt.execute();
    	}catch(SQLiteException sqle) {
    		sqle.printStackTrace();
    	}
    	insertCategoryItemStmt.close();
	}
	
	/**
	 * Returns every category as id and name, in the order SQLite yields them since the query has
	 * no ORDER BY; the collection is empty when the table is empty or the query fails.
	 */
	public ValroRixType getVideoCategories() {
		VideoCategoryCollection emptyCollection = new VideoCategoryCollection();
    	String getQuery = "SELECT * FROM  VideoCategories";
    	
    	try {
	    	Cursor c = db.rawQuery(getQuery, null);
	    	if (c.getCount() > 0) {
	    		c.moveToFirst();
	    		while (c.isAfterLast() == false) {
	    			VideoCategoryItem item = new VideoCategoryItem();
	    			item.setCategoryId(c.getString(0));
	    			item.setCategoryName(c.getString(1));
	    			emptyCollection.add(item);
	    			c.moveToNext();
	    		}
	    		c.close();
	    	}	    			    
	    	c.close();
    	}catch(SQLException ex) {
    		ex.printStackTrace();
    	}
    	
    	return emptyCollection;
	}
	
	/**
	 * Reports whether at least one video has this categoryId. Any exception during the query is
	 * printed and the answer is false, the same as finding no rows.
	 */
	@Override
	public boolean searchDatabase(String id) {
		String getQuery = "SELECT * FROM Videos " + "WHERE categoryId = ?";
		try {
	    	Cursor c = db.rawQuery(getQuery, new String[] { String.valueOf(id) });
	    	if (c.getCount() > 0) {
	    		c.close();
	    		return true;
	    	}    			    
	    	c.close();
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
    	
		return false;
	}
	
	/**
	 * Deletes every video in the given category and leaves VideoCategories untouched. A null id is
	 * bound as the text null through String.valueOf, so it removes only rows stored with that
	 * text.
	 */
	public void deleteRecordsFrom(String id) {
		String sql = "DELETE FROM Videos WHERE categoryId = ?";
    	SQLiteStatement deleteArticlesStatement = null;
		try {
			deleteArticlesStatement = db.compileStatement(sql);
		}catch(Exception e) {
			Log.e("Exception", e.getMessage());
		}
		try {
			deleteArticlesStatement.bindString(1, String.valueOf(id));
			deleteArticlesStatement.execute();
		}catch(SQLiteException ex) {
			ex.printStackTrace();
		}
		deleteArticlesStatement.close();
	}
}
