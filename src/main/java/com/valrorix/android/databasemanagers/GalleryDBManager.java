/*
 * Stores and reads gallery items in the Gallery table and gallery categories in the
 * GalleryCategories table, using the db handle inherited from DBManager. Items are added with
 * insertData, rewritten row by row with updateData and removed one whole category at a time with
 * deleteRecordsFrom. getData(String) and searchDatabase read items back by categoryId. Reads take
 * columns by position, so they depend on the table keeping its thirteen columns in the order the
 * INSERT lists them. Read errors are printed and swallowed, so callers get an empty collection or
 * false instead of an exception.
 */
package com.valrorix.android.databasemanagers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.valrorix.android.businessentities.GalleryCategoryCollection;
import com.valrorix.android.businessentities.GalleryCategoryItem;
import com.valrorix.android.businessentities.GalleryCollection;
import com.valrorix.android.businessentities.GalleryItem;
import com.valrorix.android.interfaces.ValroRixType;

import java.io.IOException;

/**
 * Gallery Database Manager class that handles all queries related to
 * gallery table as well as control the database
 *
 */
public class GalleryDBManager extends DBManager {

    /**
     * Passes the context up to DBManager, which provides the db field every method here uses; an
     * IOException from it reaches the caller.
     */
    public GalleryDBManager(Context context) throws IOException {
        super(context);
    }

    /**
     * Always returns null for this class; gallery items are looked up by category through
     * getData(String) instead.
     */
    @Override
    protected ValroRixType getData(String articleId, ValroRixType businessObject) {
        return null;
    }

    /**
     * Collects every Gallery row whose categoryId equals the argument into a GalleryCollection,
     * one GalleryItem per row in cursor order. With no matching rows, or when the query throws
     * SQLException, the returned collection is empty rather than null.
     */
    public ValroRixType getData(String categoryId) {

        GalleryCollection coll = new GalleryCollection();
        String sql = "SELECT * FROM  Gallery WHERE categoryId = ?";

        Cursor cursor = null;
        try {
            // String.valueOf turns a null id into the text "null", so a null argument matches only
            // rows storing that text, not rows holding NULL.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(categoryId)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {

                    GalleryItem gallery = new GalleryItem();

                    // Columns are read by index 0 to 12, matching the column order in insertData's
                    // INSERT; adding or reordering table columns shifts every one of these reads.
                    gallery.setCategoryId(cursor.getString(0));
                    gallery.setCategoryName(cursor.getString(1));
                    gallery.setGalleryItemId(cursor.getString(2));
                    gallery.setItemTitle(cursor.getString(3));
                    gallery.setDescription(cursor.getString(4));
                    gallery.setAuthor(cursor.getString(5));
                    gallery.setPubDate(cursor.getString(6));
                    gallery.setModDate(cursor.getString(7));
                    gallery.setViews(cursor.getString(8));
                    gallery.setSmallThumbUrl(cursor.getString(9));
                    gallery.setSmallThumbCaption(cursor.getString(10));
                    gallery.setBigThumbUrl(cursor.getString(11));
                    gallery.setBigThumbCaption(cursor.getString(12));

                    coll.add(gallery);
                    cursor.moveToNext();
                }
                cursor.close();
                return coll;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on the no-row and exception paths as well.
            if (cursor != null) cursor.close();
        }
        return coll;
    }

    @Override
    public void insertData(ValroRixType businessObject) {

        // The cast throws ClassCastException for anything other than a GalleryItem.
        GalleryItem gallery = (GalleryItem) businessObject;
        SQLiteStatement stmt = null;
        // Placeholders 1 to 13 follow this column list, and each bind below uses the same
        // position.
        String SQLiteQuery = "INSERT INTO Gallery (categoryId, categoryName, galleryItemId, itemTitle, description , author" +
                ",pubDate, modDate, views, smallThumbUrl,smallThumbCaption, bigThumbUrl, " +
                "bigThumbCaption) VALUES (?, ?, ?,?, ?, ?,?, ?, ?, ?,?, ?, ?);";

        try {

            stmt = db.compileStatement(SQLiteQuery);

        } catch (Exception e) {

            e.printStackTrace();
        }

        // Each field is bound as text only when it is non-empty; null or "" is stored as NULL, so
        // an item with categoryId "" is saved with a NULL categoryId and is then not found by
        // getData("").
        if (gallery.getCategoryId() != null && gallery.getCategoryId().length() != 0) {
            stmt.bindString(1, gallery.getCategoryId());
        } else {
            stmt.bindNull(1);
        }

        if (gallery.getCategoryName() != null && gallery.getCategoryName().length() != 0) {
            stmt.bindString(2, gallery.getCategoryName());
        } else {
            stmt.bindNull(2);
        }

        if (gallery.getGalleryItemId() != null && gallery.getGalleryItemId().length() != 0) {
            stmt.bindString(3, gallery.getGalleryItemId());
        } else {
            stmt.bindNull(3);
        }

        if (gallery.getItemTitle() != null && gallery.getItemTitle().length() != 0) {
            stmt.bindString(4, gallery.getItemTitle());
        } else {
            stmt.bindNull(4);
        }

        if (gallery.getDescription() != null && gallery.getDescription().length() != 0) {
            stmt.bindString(5, gallery.getDescription());
        } else {
            stmt.bindNull(5);
        }

        if (gallery.getAuthor() != null && gallery.getAuthor().length() != 0) {
            stmt.bindString(6, gallery.getAuthor());
        } else {
            stmt.bindNull(6);
        }

        if (gallery.getPubDate() != null && gallery.getPubDate().length() != 0) {
            stmt.bindString(7, gallery.getPubDate());
        } else {
            stmt.bindNull(7);
        }

        if (gallery.getModDate() != null && gallery.getModDate().length() != 0) {
            stmt.bindString(8, gallery.getModDate());
        } else {
            stmt.bindNull(8);
        }

        if (gallery.getViews() != null && gallery.getViews().length() != 0) {
            stmt.bindString(9, gallery.getViews());
        } else {
            stmt.bindNull(9);
        }

        if (gallery.getSmallThumbUrl() != null && gallery.getSmallThumbUrl().length() != 0) {
            stmt.bindString(10, gallery.getSmallThumbUrl());
        } else {
            stmt.bindNull(10);
        }

        if (gallery.getSmallThumbCaption() != null && gallery.getSmallThumbCaption().length() != 0) {
            stmt.bindString(11, gallery.getSmallThumbCaption());
        } else {
            stmt.bindNull(11);
        }

        if (gallery.getBigThumbUrl() != null && gallery.getBigThumbUrl().length() != 0) {
            stmt.bindString(12, gallery.getBigThumbUrl());
        } else {
            stmt.bindNull(12);
        }

        if (gallery.getBigThumbCaption() != null && gallery.getBigThumbCaption().length() != 0) {
            stmt.bindString(13, gallery.getBigThumbCaption());
        } else {
            stmt.bindNull(13);
        }

        // Only constraint violations are caught and printed; any other SQLite error from execute
        // propagates to the caller.
        try {
            stmt.execute();
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }

        stmt.close();
    }

    /**
     * Reports whether at least one Gallery row has a categoryId equal to the argument; any
     * exception, including a failed query, yields false.
     */
    @Override
    public boolean searchDatabase(String articleId) {
        String sql = "SELECT * FROM Gallery WHERE categoryId = ?";

        try {
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(articleId)});
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Overwrites all thirteen columns of the rows matching both the given category id and the
     * item's own galleryItemId. Unlike insertData, empty strings are stored as they are and only
     * null fields become NULL. When no row matches, nothing changes and no error is raised.
     */
    @Override
    public void updateData(String where, ValroRixType businessObject) {

        GalleryItem gallery = (GalleryItem) businessObject;

        ContentValues args = new ContentValues();

        args.put("categoryId", gallery.getCategoryId());
        args.put("categoryName", gallery.getCategoryName());
        args.put("galleryItemId", gallery.getGalleryItemId());
        args.put("itemTitle", gallery.getItemTitle());
        args.put("description", gallery.getDescription());
        args.put("author", gallery.getAuthor());
        args.put("pubDate", gallery.getPubDate());
        args.put("modDate", gallery.getModDate());
        args.put("views", gallery.getViews());
        args.put("smallThumbUrl", gallery.getSmallThumbUrl());
        args.put("smallThumbCaption", gallery.getSmallThumbCaption());
        args.put("bigThumbUrl", gallery.getBigThumbUrl());
        args.put("bigThumbCaption", gallery.getBigThumbCaption());

        db.update("Gallery", args, "categoryId = ? AND galleryItemId = ?",
                new String[]{String.valueOf(where), String.valueOf(gallery.getGalleryItemId())});
    }

    /**
     * Removes every Gallery row whose categoryId equals the argument; a null argument is bound as
     * the text "null".
     */
    public void deleteRecordsFrom(String classicsId) {
        SQLiteStatement stmt = null;
        String sql = "DELETE FROM Gallery WHERE categoryId = ?";

        try {
            stmt = db.compileStatement(sql);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        // SQLite errors from binding or executing are printed and not rethrown.
        try {
            stmt.bindString(1, String.valueOf(classicsId));
            stmt.execute();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        stmt.close();
    }

    /**
     * Adds one GalleryCategories row, storing a null or empty id or name as NULL. Every
     * SQLiteException, constraint violations included because SQLiteConstraintException is a
     * subclass, is printed and swallowed, so the caller cannot tell a failed insert from a
     * successful one.
     */
    public void insertGalleryCategories(ValroRixType businessObject) {

        GalleryCategoryItem category = (GalleryCategoryItem) businessObject;
        SQLiteStatement stmt = null;
        String SQLiteQuery = "INSERT INTO GalleryCategories (categoryId, categoryName) VALUES (?, ?);";

        try {

            stmt = db.compileStatement(SQLiteQuery);

        } catch (Exception e) {

            e.printStackTrace();
        }


        if (category.getCategoryId() != null && category.getCategoryId().length() != 0)
            stmt.bindString(1, category.getCategoryId());
        else
            stmt.bindNull(1);

        if (category.getCategoryName() != null && category.getCategoryName().length() != 0)
            stmt.bindString(2, category.getCategoryName());
        else
            stmt.bindNull(2);


        try {
            stmt.execute();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        stmt.close();
    }

    /**
     * Returns every GalleryCategories row as a GalleryCategoryItem, taking column 0 as the id and
     * column 1 as the name. An empty table or an SQLException gives an empty collection.
     */
    public ValroRixType getGalleryCategories() {
        GalleryCategoryCollection coll = new GalleryCategoryCollection();

        try {
            String sql = "SELECT * FROM  GalleryCategories";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    GalleryCategoryItem item = new GalleryCategoryItem();
                    item.setCategoryId(cursor.getString(0));
                    item.setCategoryName(cursor.getString(1));
                    coll.add(item);
                    cursor.moveToNext();
                }
                cursor.close();
                return coll;
            }
            // Closes the cursor when the table has no rows; the row path closes it before
            // returning.
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return coll;
    }
}
