/*
 * Stores and reads horoscope entries in the Horoscopes table through the db handle inherited from
 * DBManager. insertData adds a row, updateData rewrites the row with a given horoscopeId, and the
 * two getData methods read rows into a HoroscopeCollection, either for one id or for the whole
 * table. Lucky numbers are written as the text of their toString and read back as a list holding
 * that single text. Reads take columns by index, so they depend on the column order of the INSERT.
 */
package com.valrorix.android.databasemanagers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteStatement;

import com.valrorix.android.businessentities.Horoscope;
import com.valrorix.android.businessentities.HoroscopeCollection;
import com.valrorix.android.interfaces.ValroRixType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class HoroscopeDBManager extends DBManager {

    public HoroscopeDBManager(Context context) throws IOException {
        super(context);
    }

    /**
     * Despite the parameter name, the argument is matched against horoscopeId, and businessObject
     * is not used. Each matching row becomes one Horoscope in the returned collection; no match or
     * an SQLException gives an empty collection.
     */
    @Override
    public ValroRixType getData(String sign, ValroRixType businessObject) {

        HoroscopeCollection coll = new HoroscopeCollection();
        String sql = "SELECT * FROM  Horoscopes WHERE horoscopeId = ?";
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(sign)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    Horoscope item = new Horoscope();
                    item.setHoroscopeId(cursor.getString(0));
                    item.setSign(cursor.getString(1));
                    item.setPeriodStart(cursor.getString(2));
                    item.setPeriodEnd(cursor.getString(3));
                    item.setHoroscopeToday(cursor.getString(4));
                    item.setHoroscopeTomorrow(cursor.getString(5));
                    // The stored lucky-numbers text is wrapped whole in a one-element list: stored
                    // text "[3, 7]" comes back as a list holding the single string "[3, 7]", not
                    // two entries.
                    item.setLuckyNumbers(new ArrayList<>(Arrays.asList(cursor.getString(6))));
                    item.setSacredWord(cursor.getString(7));
                    // Column 8 is the updatedDate column of the INSERT and is loaded into the
                    // item's date.
                    item.setDate(cursor.getString(8));
                    coll.add(item);
                    cursor.moveToNext();
                }
                cursor.close();
                return coll;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return coll;
    }

    /**
     * Returns every Horoscopes row in cursor order, or an empty collection when the table is empty
     * or the query throws SQLException. Column 6 is not read here, so these items keep whatever
     * lucky numbers a new Horoscope starts with.
     */
    public ValroRixType getData() {
        HoroscopeCollection coll = new HoroscopeCollection();
        Cursor cursor = null;

        try {

            String sql = "SELECT * FROM  Horoscopes";
            cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    Horoscope item = new Horoscope();
                    item.setHoroscopeId(cursor.getString(0));
                    item.setSign(cursor.getString(1));
                    item.setPeriodStart(cursor.getString(2));
                    item.setPeriodEnd(cursor.getString(3));
                    item.setHoroscopeToday(cursor.getString(4));
                    item.setHoroscopeTomorrow(cursor.getString(5));
                    item.setSacredWord(cursor.getString(7));
                    item.setDate(cursor.getString(8));
                    coll.add(item);
                    cursor.moveToNext();
                }
                cursor.close();
                return coll;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return coll;
    }

    /**
     * The cast requires a Horoscope. Each string field is bound only when non-empty and as NULL
     * otherwise; lucky numbers are bound as their toString text, and the item's date goes into the
     * updatedDate column.
     */
    @Override
    public void insertData(ValroRixType contentItem) {

        Horoscope horoscope = (Horoscope) contentItem;
        String sqlQuerry = "INSERT INTO Horoscopes (horoscopeId, sign, periodStart, periodEnd, horoscopeToday, horoscopeTomorrow," +
                "luckyNumbers, sacredWord, updatedDate)" + "VALUES (?,?,?,?,?,?,?,?,?)";

        SQLiteStatement stmt = null;

        try {
            stmt = db.compileStatement(sqlQuerry);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        if (horoscope.getHoroscopeId() != null && horoscope.getHoroscopeId().length() > 0) {
            stmt.bindString(1, horoscope.getHoroscopeId());
        } else {
            stmt.bindNull(1);
        }

        if (horoscope.getSign() != null && horoscope.getSign().length() > 0) {
            stmt.bindString(2, horoscope.getSign());
        } else {
            stmt.bindNull(2);
        }

        if (horoscope.getPeriodStart() != null && horoscope.getPeriodStart().length() > 0) {
            stmt.bindString(3, horoscope.getPeriodStart());
        } else {
            stmt.bindNull(3);
        }

        if (horoscope.getPeriodEnd() != null && horoscope.getPeriodEnd().length() > 0) {
            stmt.bindString(4, horoscope.getPeriodEnd());
        } else {
            stmt.bindNull(4);
        }

        if (horoscope.getHoroscopeToday() != null && horoscope.getHoroscopeToday().length() > 0) {
            stmt.bindString(5, horoscope.getHoroscopeToday());
        } else {
            stmt.bindNull(5);
        }

        if (horoscope.getHoroscopeTomorrow() != null && horoscope.getHoroscopeTomorrow().length() > 0) {
            stmt.bindString(6, horoscope.getHoroscopeTomorrow());
        } else {
            stmt.bindNull(6);
        }

        if (horoscope.getLuckyNumbers()!= null && horoscope.getLuckyNumbers().toString().length() > 0) {
            stmt.bindString(7, horoscope.getLuckyNumbers().toString());
        } else {
            stmt.bindNull(7);
        }

        if (horoscope.getSacredWord() != null && horoscope.getSacredWord().length() > 0) {
            stmt.bindString(8, horoscope.getSacredWord());
        } else {
            stmt.bindNull(8);
        }

        if (horoscope.getDate() != null && horoscope.getDate().length() > 0) {
            stmt.bindString(9, horoscope.getDate());
        } else {
            stmt.bindNull(9);
        }

        // Constraint violations are printed and swallowed, and other exceptions propagate; either
        // way the finally block closes the statement.
        try {
            stmt.execute();
        } catch (SQLiteConstraintException constraintException) {
            constraintException.printStackTrace();
        } finally {
            stmt.close();
        }
    }

    /**
     * Always returns false; no existence check is made for horoscopes.
     */
    @Override
    public boolean searchDatabase(String articleId) {
        return false;
    }

    /**
     * Rewrites every column of the row whose horoscopeId equals where, which can also change that
     * row's id to the item's own id. Empty strings are stored as they are, unlike insertData.
     * getLuckyNumbers must be non-null, since its toString is called directly. If no row matches,
     * nothing changes and no error is raised.
     */
    @Override
    public void updateData(String where, ValroRixType businessObject) {

        Horoscope horoscope = (Horoscope) businessObject;

        ContentValues args = new ContentValues();

        args.put("horoscopeId", horoscope.getHoroscopeId());
        args.put("sign", horoscope.getSign());
        args.put("periodStart", horoscope.getPeriodStart());
        args.put("periodEnd", horoscope.getPeriodEnd());
        args.put("horoscopeToday", horoscope.getHoroscopeToday());
        args.put("horoscopeTomorrow", horoscope.getHoroscopeTomorrow());
        args.put("luckyNumbers", horoscope.getLuckyNumbers().toString());
        args.put("sacredWord", horoscope.getSacredWord());
        args.put("updatedDate",horoscope.getDate());

        db.update("Horoscopes", args, "horoscopeId = ?", new String[]{String.valueOf(where)});
    }
}
