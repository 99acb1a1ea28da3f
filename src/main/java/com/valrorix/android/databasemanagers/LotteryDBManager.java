/*
 * Writes and reads lottery draw results in the ChanceGame table, where each row pairs one drawing
 * with its game name, order number and update date. The four-argument insertData adds one row per
 * LotteryResult, and getData(String) gathers every row of a game back into a single LotteryGame
 * holding the list of results. The other DBManager methods are left empty or return a constant, so
 * rows are never updated or searched through this class.
 */
package com.valrorix.android.databasemanagers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteStatement;

import com.valrorix.android.businessentities.LotteryGame;
import com.valrorix.android.businessentities.LotteryResult;
import com.valrorix.android.interfaces.ValroRixType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lottery Database Manager class that handles all queries related to
 * ChanceGame table as well as control the database
 *
 */
public class LotteryDBManager extends DBManager {

    public LotteryDBManager(Context context) throws IOException {
        super(context);
    }

    /**
     * Always returns null; games are read through getData(String).
     */
    @Override
    protected ValroRixType getData(String articleId, ValroRixType businessObject) {
        return null;
    }

    /**
     * Builds one LotteryGame from all ChanceGame rows with the given name. The game name and
     * update date are set again on each row, so the values from the last row read remain. Column
     * 1, the order number, is not read.
     */
    public ValroRixType getData(String gameName) {

        LotteryGame argument = new LotteryGame();
        ArrayList<LotteryResult> lotResults = new ArrayList<LotteryResult>();
        String sql = "SELECT * FROM ChanceGame WHERE gameName = ?";
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(gameName)});

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {

                    LotteryResult winners = new LotteryResult();

                    argument.setGameName(cursor.getString(0));
                    argument.setUpdatedDate(cursor.getString(2));

                    winners.setId(cursor.getString(3));
                    winners.setDate(cursor.getString(4));
                    // The stored winners text becomes a one-element list holding the whole string.
                    winners.setWinners(Arrays.asList(cursor.getString(5)));
                    lotResults.add(winners);
                    cursor.moveToNext();
                }
                // Results are attached only when rows exist; with no match or any exception, the
                // returned game has no fields set by this method.
                argument.setLotteryResults(lotResults);
                cursor.close();
                return argument;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The isClosed check skips the second close when the row path has already closed the
            // cursor.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return argument;
    }

    /**
     * Does nothing; rows are added only through the overload that also takes the update date, game
     * name and order number.
     */
    @Override
    protected void insertData(ValroRixType businessObject) {

    }

    /**
     * Adds one ChanceGame row. The three string arguments and the result's id and date are bound
     * as text when non-empty and as NULL otherwise. The argument order differs from the column
     * order: gameName fills the first column and updatedDate the third.
     */
    public void insertData(ValroRixType businessObject, String updatedDate, String gameName, String orderNumber) {

        LotteryResult lotteryResult = (LotteryResult) businessObject;
        SQLiteStatement stmt = null;
        String SQLiteQuery = "INSERT INTO ChanceGame (gameName, orderNumber, updateDate, drawingId, drawingDate, winners) VALUES (?,?,?,?,?,?);";

        try {

            stmt = db.compileStatement(SQLiteQuery);

        } catch (Exception e) {

            e.printStackTrace();
        }

        if (gameName != null && gameName.length() != 0)
            stmt.bindString(1, gameName);
        else
            stmt.bindNull(1);

        if (orderNumber != null && orderNumber.length() != 0)
            stmt.bindString(2, orderNumber);
        else
            stmt.bindNull(2);

        if (updatedDate != null && updatedDate.length() != 0)
            stmt.bindString(3, updatedDate);
        else
            stmt.bindNull(3);

        if (lotteryResult.getId() != null && lotteryResult.getId().length() != 0)
            stmt.bindString(4, lotteryResult.getId());
        else
            stmt.bindNull(4);

        if (lotteryResult.getDate() != null && lotteryResult.getDate().length() != 0)
            stmt.bindString(5, lotteryResult.getDate());
        else
            stmt.bindNull(5);

        // Winners are saved as the text of getWinners().toString(), so getWinners() must not
        // return null.
        if (lotteryResult.getWinners().toString() != null && lotteryResult.getWinners().toString().length() != 0)
            stmt.bindString(6, lotteryResult.getWinners().toString());
        else
            stmt.bindNull(6);

        // Only constraint violations are caught; the finally block closes the statement on every
        // path.
        try {
            stmt.execute();
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } finally {
            stmt.close();
        }
    }

    /**
     * Always returns false.
     */
    @Override
    protected boolean searchDatabase(String articleId) {
        return false;
    }

    /**
     * Does nothing, so stored results cannot be changed through this class.
     */
    @Override
    protected void updateData(String where, ValroRixType businessObject) {

    }
}
