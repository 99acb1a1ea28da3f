/*
 * Builds the app's SQLite tables, one CREATE TABLE statement per method, on the database passed
 * in. Each method expects a database that lacks that table; running it twice makes execSQL throw
 * SQLiteException. Most columns are declared VARCHAR, which gives text affinity, so numbers and
 * timestamps are kept as text unless a column is NUMERIC.
 */
package com.valrorix.android.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 
 * <table>
 * <tr>
 * <td colspan="2">Class: <b>&nbsp;&nbsp;SchemaCreator</b></td>
 * </tr>
 * <tr>
 * <td colspan="2"><hr color="#000000" noshade="noshade" size="3px"></td>
 * </tr>
 * <tr>
 * <td colspan="2"><b>Description:</b></td>
 * </tr>
 * <tr>
 * <td colspan="2">Creates the schema and all of its tables.</td>
 * </tr>
 * <tr>
 * <td colspan="2"><hr color="#000000" noshade="noshade" size="3px"></td>
 * </tr>
 * </table>
 */
public class SchemaCreator {
	
	private SQLiteDatabase database;

	public SchemaCreator(SQLiteDatabase db) {
		this.database = db;
	}

	/**
	 * Holds one timeStamp per dataID; a second insert with the same dataID fails the primary key
	 * constraint.
	 */
	protected void createUpdateTimeTable()
	{
		String query = "CREATE TABLE UpdateTime " +
		"(" +
		"dataID 		VARCHAR PRIMARY KEY NOT NULL," +
		"timeStamp 		VARCHAR" +
		")";
		
		database.execSQL(query);
	}

	/**
	 * With no primary key, the same newsDetailsID can be stored more than once. orderIndex is
	 * text, so sorting on it is lexical and puts 10 before 9.
	 */
	protected void createNewsDetailsTable()
	{
		String query = "CREATE TABLE NewsDetails " +
		"(" +
		"newsDetailsID 	VARCHAR," +
		"title 			VARCHAR," +
		"text 			TEXT," +
		"introduction 	VARCHAR," +
		"date 			VARCHAR," +
		"author  		VARCHAR," +
		"imageURLSmall 	VARCHAR," +
		"imageSmall		VARCHAR," +
		"imageURLLarge 	VARCHAR," +
		"imageLarge 	VARCHAR," +
		"imageLargeCaption 	VARCHAR," +
		"newsURL 		VARCHAR," +
		"sectionId 		VARCHAR," +
		"lastUpdate  	VARCHAR," +
		"orderIndex 	VARCHAR" +
		")";
		
		database.execSQL(query);
	}
	
	/**
	 * movieID may be neither null nor repeated.
	 */
	protected void createMovieTable()
	{
		String query = "CREATE TABLE Movies " +
		"(" +
		"movieID		VARCHAR PRIMARY KEY NOT NULL," +
		"title			VARCHAR," +
		"imageURL		VARCHAR," +
		"actors			VARCHAR," +
		"director		VARCHAR," +
		"producers		VARCHAR," +
		"trailerURL 	VARCHAR," +
		"synopsis 		VARCHAR," +
		"runningTime 	VARCHAR," +
		"releaseDate 	VARCHAR," +
		"audienceRating VARCHAR" +
		")";
		
		database.execSQL(query);
	}
	
	/**
	 * longitude and latitude have NUMERIC affinity; BOOLEAN is not a SQLite type and also gets
	 * NUMERIC affinity, while CHAR gets text affinity.
	 */
	protected void createTheaterTable()
	{
		String query = "CREATE TABLE Theaters " +
		"(" +
		"theaterID 		VARCHAR PRIMARY KEY NOT NULL," +
		"name 			VARCHAR," +
		"chainName 		VARCHAR," +
		"address		VARCHAR," +
		"city 			VARCHAR," +
		"state 			VARCHAR," +
		"country 		VARCHAR," +
		"postalCode	 	VARCHAR," +
		"phone  		VARCHAR," +
		"longitude 		NUMERIC," +
		"latitude 		NUMERIC," +
		"active 		CHAR," +
		"isFavourite 	BOOLEAN" +
		")";
		
		database.execSQL(query);
	}
	
	
	/**
	 * Links theaters to movies by theaterId and movieID without any key, so duplicate rows for one
	 * pair are allowed; each time column holds text.
	 */
	protected void createShowTimesTable()
	{
		String query = "CREATE TABLE ShowTimes " +
		"(" +
		"theaterId 		VARCHAR," +
		"movieID		VARCHAR," +
		"monToFri 		VARCHAR," +
		"midnight 		VARCHAR," +
		"satToSun		VARCHAR" +
		")";
		
		database.execSQL(query);
	}
	/**
	 * cityID has NUMERIC affinity, so the text '42' and the integer 42 are stored alike and
	 * collide on the key.
	 */
	protected void createCityTable()
	{
		String query = "CREATE TABLE City " +
		"(" +
		"cityID 		NUMERIC PRIMARY KEY NOT NULL," +
		"zipCode 		VARCHAR," +
		"city 			VARCHAR," +
		"latitude 		NUMERIC," +
		"longitude 		NUMERIC," +
		"state 			VARCHAR," +
		"stateFull 		VARCHAR" +
		")";
		
		database.execSQL(query);
	}


	

	/**
	 * The composite key allows one row per gameName and orderNumber. DATETIME gets NUMERIC
	 * affinity, so text that is not a number stays text.
	 */
	protected void createChanceGameTable()
	{
		String query = "CREATE TABLE ChanceGame " +
		"(" +
		"gameName 		VARCHAR NOT NULL," +
		"orderNumber 	VARCHAR NOT NULL," +
		"updateDate     VARCHAR," +
		"drawingId 		NUMERIC," +
		"drawingDate 	DATETIME," +
		"winners 		VARCHAR," +
		"PRIMARY KEY(gameName, orderNumber)" +
		")";
		
		database.execSQL(query);
	}
	
	protected void createConfigurationTable()
	{
		String query = "CREATE TABLE Configuration " +
				"(" +
				"key_value 	VARCHAR PRIMARY KEY NOT NULL," +
				"group_name VARCHAR," +
				"name 		VARCHAR," +
				"value 		VARCHAR," +
				"type 		VARCHAR" +
				")";
		
				database.execSQL(query);
	}	
	/**
	 * Holds current conditions, one row per weatherStationId; every reading, temperature and
	 * pressure included, is text.
	 */
	protected void createWeatherStationTable()
	{
		String query = "CREATE TABLE WeatherStation " +
		"(" +
		"weatherStationId 	VARCHAR PRIMARY KEY NOT NULL," +
		"zipcode 			VARCHAR," +
		"stationname 	    VARCHAR," +
		"city 				VARCHAR," +
		"state 				VARCHAR," +
		"updated            VARCHAR," +
		"icon               VARCHAR," +
		"temperature        VARCHAR," +
		"legend             VARCHAR," +
		"high               VARCHAR," +
		"low                VARCHAR," +
		"humidity           VARCHAR," +
		"pressure           VARCHAR," +
		"wind               VARCHAR," +
		"visibility         VARCHAR," +
		"radar              VARCHAR," +
		"satellite          VARCHAR" +	
		")";

		database.execSQL(query);
	}	
	/**
	 * The composite key allows one row per forecastId per Station_Id, so a forecastId may repeat
	 * across stations.
	 */
	protected void createForecastTable()
	{
		String query = "CREATE TABLE Forecasts " +
		"(" +
		"forecastId         VARCHAR NOT NULL ," +
		"Station_Id         VARCHAR NOT NULL," +
		"day                VARCHAR," +
		"icon               VARCHAR," +
		"forecastlegend     VARCHAR," +
		"high               VARCHAR," +
		"low                VARCHAR," +
		"PRIMARY KEY(forecastId, Station_Id)" +
		")";

		database.execSQL(query);
	}	
	
	/**
	 * Keyed by city alone, so two cities with the same name in different states cannot both be
	 * stored.
	 */
	protected void createWeatherStationsTable()
	{
		String query = "CREATE TABLE WeatherStations " +
		"(" +
		"city 		VARCHAR PRIMARY KEY NOT NULL," +
		"state 		VARCHAR," +
		"stationId	VARCHAR" +		
		")";

		database.execSQL(query);
	}
	
	protected void createHoroscopeTable()
	{
		String query = "CREATE TABLE Horoscopes " +
		"(" +
		"horoscopeId 	VARCHAR PRIMARY KEY NOT NULL," +
		"sign 			VARCHAR," +
		"periodStart	VARCHAR," +
		"periodEnd      VARCHAR," +
		"horoscopeToday VARCHAR," +
		"horoscopeTomorrow VARCHAR," +
		"luckyNumbers   VARCHAR," +
		"sacredWord     VARCHAR," +
		"updatedDate    VARCHAR" +
		")";

		database.execSQL(query);
	}	
	/**
	 * The category name is repeated on each item row. The key allows a galleryItemId once per
	 * category, so one item may appear in several categories.
	 */
	protected void createGalleryTable()
	{
		String query = "CREATE TABLE Gallery " +
		"(" +
		"categoryId 	VARCHAR  NOT NULL," +
		"categoryName 	VARCHAR," +
		"galleryItemId	VARCHAR  NOT NULL," +
		"itemTitle      VARCHAR," +
		"description VARCHAR," +
		"author VARCHAR," +
		"pubDate   VARCHAR," +
		"modDate    VARCHAR," +
		"views    VARCHAR," +
		" smallThumbUrl VARCHAR," +
		"smallThumbCaption   VARCHAR," +
		"bigThumbUrl    VARCHAR," +
		"bigThumbCaption  VARCHAR," +
		"PRIMARY KEY(categoryId, galleryItemId)" +
		")";

		database.execSQL(query);
	}
	/**
	 * The key is categoryId plus videoId, so the same video may sit in several categories.
	 */
	protected void createVideosTable()
	{
		String query = "CREATE TABLE Videos " +
		"(" +
		"categoryId 	VARCHAR  NOT NULL," +
		"categoryItem 	VARCHAR," +
		"videoId	VARCHAR  NOT NULL," +
		"videoTitle      VARCHAR," +
		"videoPubDate VARCHAR," +
		"videoUrl VARCHAR," +		
		"videoThumbUrl VARCHAR," +		
		"PRIMARY KEY(categoryId, videoId)" +
		")";

		database.execSQL(query);
	}
	/**
	 * The key spans both columns, so one categoryId may carry several names.
	 */
	protected void createVideosCategoryTable()
	{
		String query = "CREATE TABLE VideoCategories " +
		"(" +
		"categoryId 	VARCHAR  NOT NULL," +
		"categoryName 	VARCHAR  NOT NULL," +
		"PRIMARY KEY(categoryId, categoryName)" +
		")";

		database.execSQL(query);
	}
	/**
	 * Same layout as VideoCategories; the two-column key allows the same categoryId with different
	 * names.
	 */
	protected void createGalleryCategoryTable()
	{
		String query = "CREATE TABLE GalleryCategories " +
		"(" +
		"categoryId 	VARCHAR  NOT NULL," +
		"categoryName 	VARCHAR NOT NULL," +
		"PRIMARY KEY(categoryId, categoryName)" +
		")";

		database.execSQL(query);
	}
	
}
