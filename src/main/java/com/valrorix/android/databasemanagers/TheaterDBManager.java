/*
 * Fills the Theaters table with a fixed list of theater rows and reads those rows back as Theater
 * objects. insertData compiles one parameterised INSERT and passes it to executeSQLStatement once
 * per row, which rebinds all thirteen values and runs it. Reads use SELECT * and map columns 0 to
 * 12 by position, in the same order as the insert's column list. updateFavourie sets the
 * isFavourite flag that getFavTheaters filters on. Every method works through the db handle
 * inherited from DBManager, and reads only return rows once insertData has run.
 */
package com.valrorix.android.databasemanagers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.valrorix.android.businessentities.Theater;
import com.valrorix.android.businessentities.TheaterCollection;
import com.valrorix.android.interfaces.ValroRixType;

import java.io.IOException;

public class TheaterDBManager extends DBManager {

	public TheaterDBManager(Context context) throws IOException {
		super(context);
	}

	@Override
	public void insertData(ValroRixType valroRixType) {
		// The column order here fixes the bind positions 1 to 13 used by executeSQLStatement, so
		// adding, removing or reordering a column means changing both places together.
		String cinemaSQL = "INSERT INTO Theaters (theaterID, name, chainName, address, city, state, country, postalCode, phone, longitude, latitude, active, isFavourite) " +
		"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
        SQLiteStatement insertCinemaStmt = null;
        try {
        	// Compiled once and shared by every row below; each executeSQLStatement call
        	// overwrites all thirteen bindings before executing, so no value carries over from one
        	// row to the next.
        	insertCinemaStmt = db.compileStatement(cinemaSQL);
        }catch(Exception ex) {
        	ex.printStackTrace();
        }
        
        // The valroRixType argument is not read; every row comes from literals. Arguments follow
        // the column list: ID, name, chain, address, city, state, country, postal code, phone,
        // then longitude before latitude, then active and isFavourite. Each row starts with active
        // Y and isFavourite N, so getFavTheaters returns nothing until updateFavourie marks a
        // theater.
        executeSQLStatement(insertCinemaStmt, "AARKF", "Arecibo", "Caribbean Cinemas", "Carr. #2 Km. 81.0 Bo. Hato Abajo", "Arecibo", "PR", "PR", "612", "787-880-7979", -66.731172, 18.467853, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARKG", "Belz Outlets", "Caribbean Cinemas", "Belz Factory Outlet World, Carretera Estatal 18400, Barrio Nuevo", "Canovanas", "PR", "PR", "729", "787-256-7505", -65.882252, 18.373877, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARKI", "Aguadilla Mall", "Caribbean Cinemas", "Carr. #2 Km. 126.5 Bo. Caimital Bajo", "Aguadilla", "PR", "PR", "603", "787-891-4405", -67.149403, 18.427278, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARKJ", "Plaza Las Americas", "Caribbean Cinemas", "Plaza Las Am\u00c3\u00a9ricas Shopping Center, Ave. Roosevelt", "San Juan", "PR", "PR", "917", "787-767-4775", -66.073242, 18.420346, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARKK", "Metro", "Caribbean Cinemas", "Ponce de Le\u00f3n Ave. #1255 Pda. 18", "Santurce", "PR", "PR", "909", "787-722-0465", -66.073373, 18.450176, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARKL", "Rio Hondo", "Caribbean Cinemas", "Centro Comercial Plaza R\u00edo Hondo", "Bayamon", "PR", "PR", "961", "787-261-0665", -66.162645, 18.424189, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARKM", "San German", "Caribbean Cinemas", "Carr. #2 Km. 171.0 Barrio Guama", "San German", "PR", "PR", "683", "787-892-3357", -67.041492, 18.081143, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARKN", "Fine Arts", "Caribbean Cinemas", "Ponce de Le\u00f3n Ave. #654 Pda. 11", "Miramar", "PR", "PR", "907", "787-721-4288", -66.086167, 18.456315, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARKO", "San Patricio", "Caribbean Cinemas", "San Patricio Shopping Center, Calle Ebanos, Orteg\u00f3n y Tabonuco", "Guaynabo", "PR", "PR", "968", "787-749-8660", -66.105895, 18.409027, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARKP", "Vega Alta", "Caribbean Cinemas", "PR #2 KM 29.7 Barrio Espinosa", "Vega Alta", "PR", "PR", "692", "787-883-2720", -66.325552, 18.414234, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARKQ", "Western Plaza", "Caribbean Cinemas", "Western Plaza Shopping Center, Bo. Sabaneta Carr. #2 Km. 180", "Mayaguez", "PR", "PR", "680", "787-833-0315", -67.162101, 18.243607, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARKR", "Plaza Escorial", "Caribbean Cinemas", "Plaza Escorial Shopping Court, PR #1 Esq. PR #3", "Carolina", "PR", "PR", "984", "787-757-6181", -65.997255, 18.396118, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARKS", "Plaza del Caribe", "Caribbean Cinemas", "Carr. #2 Km. 227.9, Ponce Bypass Local 225", "Ponce", "PR", "PR", "731", "787-841-6666", -66.612114, 17.993851, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARKT", "Plaza Isabela", "Caribbean Cinemas", "Carr. #2 Km. 111.6, Bo. Arrenales Bajos Ward Inter. 494", "Isabela", "PR", "PR", "662", "778-830-1054", -67.02313, 18.469815, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARKU", "Los Colobos", "Caribbean Cinemas", "Los Colobos Shopping Center, Ave. 65 de Infanter\u221a\u2260a", "Carolina", "PR", "PR", "981", "787-762-3285", -65.924535, 18.376204, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARKV", "Ponce Towne Center", "Caribbean Cinemas", "Ponce Towne Center Mall, Carretera #2 Kilometro 257.4", "Ponce", "PR", "PR", "731", "787-843-2601", -66.638625, 17.995713, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARKW", "Plaza Guayama", "Caribbean Cinemas", "Carr. #3 Km. 134.6", "Guayama", "PR", "PR", "784", "787-866-6666", -66.098138, 17.979662, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARKX", "Plaza Cayey", "Caribbean Cinemas", "Plaza Cayey Shopping Center, Bo. Montellano", "Cayey", "PR", "PR", "736", "787-738-0333", -66.134053, 18.125582, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARKZ", "Plaza del Sol", "Caribbean Cinemas", "Plaza del Sol Shopping Center, 501 West Main, Sierra Bayam\u221a\u2265n", "Bayamon", "PR", "PR", "969", "787-288-4999", -66.162398, 18.407642, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARLA", "Fajardo", "Caribbean Cinemas", "Punta del Este Inter. PR 3 y PR 194", "Fajardo", "PR", "PR", "738", "787-863-2230", -65.668384, 18.345111, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARLB", "Yauco", "Caribbean Cinemas", "Yauco Plaza Calle 6 #137, Urb. El Rosario", "Yauco", "PR", "PR", "698", "787-267-1219", -66.851667, 18.027654, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARLC", "Montehiedra", "Caribbean Cinemas", "Montehiedra Shopping Center, Ave. Los Romeros", "San Juan", "PR", "PR", "926", "787-287-6420", -66.067024, 18.337611, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARLE", "Las catalinas", "Caribbean Cinemas", "Las Catalinas Mall", "Caguas", "PR", "PR", "725", "787-747-1415", -66.041125, 18.241416, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARLF", "Plaza Guaynabo", "Caribbean Cinemas", "Calle D y E, Barrio los Frailes", "Guaynabo", "PR", "PR", "966", "787-272-2816", -66.110482, 18.368033, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AARPY", "Las Piedras", "Caribbean Cinemas", "Caribbean Plaza Shopping Center, Carr. #30, Salida 19 Expreso de Humacao", "Las Piedras", "PR", "PR", "771", "787-733-0909", -65.880010, 18.172755, "Y", "N");	
		executeSQLStatement(insertCinemaStmt, "AATOU", "Mayaguez Town Center", "Cinevista Theatres", "252 Post Street", "Mayaguez", "PR", "PR", "680", "787-265-2600", -67.144275, 18.208827, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AAUCR", "Dorado Cinemas", "Caribbean Cinemas", "PASEO DEL PLATA SHOPPING CENTER CARR. 696 ESQ. JOSE EFRON, Bo. HIGUILLAR", "Dorado", "PR", "PR", "646", "787-796-1877", -66.282838, 18.458018, "Y", "N");		
		executeSQLStatement(insertCinemaStmt, "AAUEO", "Fine Arts Cinema Cafe", "Caribbean Cinemas", "Popular Center Torre Norte", "Hato Rey", "PR", "PR", "646", "787-765-2339", -66.058656, 18.428123, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AAUHG", "Barceloneta Theater", "Caribbean Cinemas", "Espreso PR 22 Salida 55, Prime Outlets PR", "Barceloneta", "PR", "PR", "617", "787-846-5052", -66.539485, 18.436691, "Y", "N");
		executeSQLStatement(insertCinemaStmt, "AAVIJ", "Auto Cine Santana", "Independent Cinemas", "Carr 662 KM", "Arecibo", "PR", "PR", "612", "787-881-7869", -66.656274, 18.443044, "Y", "N"); 
		// Closed once, after the final row, because the same compiled statement serves all the
		// calls above.
		insertCinemaStmt.close();
	}
	
	/**
	 * Binds one row into the shared statement by 1-based position and runs it. The two coordinates
	 * use bindDouble, so they are bound as floating-point values rather than text.
	 */
	private void executeSQLStatement(SQLiteStatement insertStmt, String theaterID, String name, String chainName, String address,
		    String city, String state, String country, String postalCode, String phone, double longitude, double latitude, String active, String isFavourite) {
		insertStmt.bindString(1, theaterID);
		insertStmt.bindString(2, name);
		insertStmt.bindString(3, chainName);
		insertStmt.bindString(4, address);
		insertStmt.bindString(5, city);
		insertStmt.bindString(6, state);
		insertStmt.bindString(7, country);
		insertStmt.bindString(8, postalCode);
		insertStmt.bindString(9, phone);
		insertStmt.bindDouble(10, longitude);
		insertStmt.bindDouble(11, latitude);
		insertStmt.bindString(12, active);
		insertStmt.bindString(13, isFavourite);

		// A failing row, for example one that breaks a table constraint, is printed and skipped;
		// the caller carries on with the next row instead of stopping the whole seed.
		try {
			insertStmt.execute();
		}
		catch(SQLiteException ex) {
			ex.printStackTrace();
		}	
	}

	@Override
	protected void updateData(String id, ValroRixType valroRixType) {

	}

	@Override
	protected boolean searchDatabase(String id) {

		return false;
	}

	/**
	 * Returns every theater sorted by name, one new Theater per row, or the empty collection when
	 * there are no rows. Columns are read by index, so this relies on the table's column order
	 * matching the insert list: index 7 (postalCode) goes to setZipCode, 9 is longitude and 10
	 * latitude. Example: three rows named B, A, C come back as A, B, C.
	 */
	public TheaterCollection getAllTheatersByName() {
		TheaterCollection emptyCollection = new TheaterCollection();
    	String getQuery = "SELECT * FROM Theaters ORDER BY name";
    	Cursor c = db.rawQuery(getQuery, null);  
    	// Closes the cursor before the early return so it is not left open.
    	if(c.getCount() == 0) {
    		c.close();
    		return emptyCollection;
    	}
    	if(c.getCount() > 0) {
    		c.moveToFirst();
    		// Walks the cursor from the first row until it passes the last; the moveToNext at the
    		// end of each pass is what ends the loop.
    		while (c.isAfterLast() == false) {
    			// A fresh object per row, so the collection holds distinct entries rather than one
    			// object rewritten.
    			Theater theater = new Theater();
    			theater.setTheaterId(c.getString(0));
    			theater.setName(c.getString(1));
    			theater.setChainName(c.getString(2));
    			theater.setAddress(c.getString(3));
    			theater.setCity(c.getString(4));
    			theater.setState(c.getString(5));
    			theater.setCountry(c.getString(6));
    			theater.setZipCode(c.getString(7));
    			theater.setPhone(c.getString(8));
    			theater.setLongitude(c.getDouble(9));
    			theater.setLatitude(c.getDouble(10));
    			theater.setActive(c.getString(11));
    			theater.setFavourite(c.getString(12));
    			
    			emptyCollection.add(theater);
    			c.moveToNext();
    		}
    		c.close();
    		return emptyCollection;
    	}
    	
    	return emptyCollection;
	}

	/**
	 * Looks up one theater by theaterID; the second argument is not read. With no match it returns
	 * a Theater whose setters were never called. If several rows share the ID, the loop rewrites
	 * the same object each time and the last row's values win. String.valueOf turns a null id into
	 * the text null, which is then bound as the search value.
	 */
	@Override
	public ValroRixType getData(String id, ValroRixType valroRixType) {
		Theater theater = new Theater();
    	String getQuery = "SELECT * FROM Theaters WHERE theaterID = ?";
    	Cursor c = db.rawQuery(getQuery, new String[] { String.valueOf(id) });  
    	if(c.getCount() == 0) {
    		c.close();
    		return theater;
    	}
    	if(c.getCount() > 0) {
    		c.moveToFirst();
    		// No new object here: every pass fills the single theater created above.
    		while (c.isAfterLast() == false) {
    			theater.setTheaterId(c.getString(0));
    			theater.setName(c.getString(1));
    			theater.setChainName(c.getString(2));
    			theater.setAddress(c.getString(3));
    			theater.setCity(c.getString(4));
    			theater.setState(c.getString(5));
    			theater.setCountry(c.getString(6));
    			theater.setZipCode(c.getString(7));
    			theater.setPhone(c.getString(8));
    			theater.setLongitude(c.getDouble(9));
    			theater.setLatitude(c.getDouble(10));
    			theater.setActive(c.getString(11));
    			theater.setFavourite(c.getString(12));
    			
    			c.moveToNext();
    		}
    		c.close();
    		return theater;
    	}
    	
    	return theater;
	}
	
	/**
	 * Sets isFavourite for one theater. A null or empty fav stores NULL, which getFavTheaters
	 * never matches because it selects only Y. An ID with no row changes nothing and reports
	 * nothing.
	 */
	public void updateFavourie(String id, String fav) {
		 String sql = "UPDATE Theaters "
				 +       "SET isFavourite = ? "
				 +     " WHERE theaterID = ?";
		 
		 SQLiteStatement updateStmt = null;
		 try {
			 updateStmt = db.compileStatement(sql);
		 }catch(Exception e) {
			 e.printStackTrace();
		 }
		 
		 boolean isFavouriteValid = (fav != null) && (fav.length() != 0);
		 if(isFavouriteValid) {
			 updateStmt.bindString(1, fav);
		 } else {
			 updateStmt.bindNull(1);
		 }		         		         
		 updateStmt.bindString(2, String.valueOf(id));
		 
		 try {
			 updateStmt.execute();
		 }catch(SQLiteException e) {
			 e.printStackTrace();
		 }
		 updateStmt.close();
	}
	
	/**
	 * Returns the theaters whose isFavourite is exactly Y, in the order SQLite yields them since
	 * there is no ORDER BY. Rows holding N, NULL or lowercase y are left out, because SQLite's
	 * default text comparison is case-sensitive.
	 */
	public TheaterCollection getFavTheaters() {
		TheaterCollection emptyCollection = new TheaterCollection();
    	String getQuery = "SELECT * FROM Theaters WHERE isFavourite = \"Y\"";
    	Cursor c = db.rawQuery(getQuery, null);  
    	if(c.getCount() == 0) {
    		c.close();
    		return emptyCollection;
    	}
    	if(c.getCount() > 0) {
    		c.moveToFirst();
    		while (c.isAfterLast() == false) {
    			Theater theater = new Theater();
    			theater.setTheaterId(c.getString(0));
    			theater.setName(c.getString(1));
    			theater.setChainName(c.getString(2));
    			theater.setAddress(c.getString(3));
    			theater.setCity(c.getString(4));
    			theater.setState(c.getString(5));
    			theater.setCountry(c.getString(6));
    			theater.setZipCode(c.getString(7));
    			theater.setPhone(c.getString(8));
    			theater.setLongitude(c.getDouble(9));
    			theater.setLatitude(c.getDouble(10));
    			theater.setActive(c.getString(11));
    			theater.setFavourite(c.getString(12));
    			
    			emptyCollection.add(theater);
    			c.moveToNext();
    		}
    		c.close();
    		return emptyCollection;
    	}
    	
    	return emptyCollection;
	}
}
