/*
 * Serves the library_cache table through the standard ContentProvider calls, but only for the
 * exact LibraryContract content URI; any other URI gets 0 or null without touching the database.
 * Single inserts and updates notify observers on the URI with the row's ID appended. A bulk insert
 * sends one notification on a fixed child segment after its transaction. The database helper is
 * fetched once in onCreate and shared by every call.
 */
package com.solmero.vrcinema.library.cache;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

/**
 * Provides access to the library_cache table of LibraryDBHelper.
 */
public class LibraryDBCacheContentProvider extends ContentProvider {

  private static final String
    TAG = LibraryDBCacheContentProvider.class.getSimpleName();
  private static final Uri
    CONTENT_URI = LibraryContract.CONTENT_URI;
  private LibraryDBHelper
    dbHelper;

  /**
   * Takes the ID from the written values, not from the database, so for an ID of "42" observers
   * are told about the content URI followed by /42.
   */
  private Uri appendIdAndNotify(Uri uri, ContentValues values) {
    Uri updatedUri = Uri.withAppendedPath(uri, values.getAsString(LibraryColumns.ID));
    getContext().getContentResolver().notifyChange(updatedUri, null);
    return updatedUri;
  }

  private void notifyBulkInsert(Uri uri) {
    Uri updatedUri = Uri.withAppendedPath(uri, "db_bulk_insert");
    getContext().getContentResolver().notifyChange(updatedUri, null);
  }

  /**
   * @return count of successful inserts
   */
  @Override
  public int bulkInsert(Uri uri, ContentValues[] values) {
    int rowsInserted = 0;
    if (CONTENT_URI.equals(uri)) {
      Log.d(TAG, "bulkInsert");
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      // All rows commit together. If replace throws, setTransactionSuccessful is skipped,
      // endTransaction rolls back every row, the exception propagates and no notification is sent.
      // For three values where one replace returns -1, the count is 2.
      db.beginTransaction();
      try {
        for (ContentValues value : values) {
          // replace overwrites a row whose key conflicts instead of failing the insert.
          // replace returns -1 for a row it could not write, which is not counted.
          if (db.replace("library_cache", null, value) != -1)
            rowsInserted += 1;
        }
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
      // Sent whenever the transaction commits, even if no row was written.
      notifyBulkInsert(uri);
    }
    return rowsInserted;
  }

  /**
   * @return count of deleted rows
   */
  @Override
  public int delete(Uri uri, String where, String[] params) {
    if (!CONTENT_URI.equals(uri)) {
      return 0;
    }
    Log.d(TAG, "delete");
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    // A null where clause removes every row.
    int rowsDeleted = db.delete("library_cache", where, params);
    return rowsDeleted;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    if (CONTENT_URI.equals(uri)) {
      Log.d(TAG, "insert");
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      long rowId = db.insert("library_cache", null, values);
      // A failed insert, for example one that hits a key conflict, returns null and sends no
      // notification.
      if (rowId < 0) {
        Log.e(TAG, "Failed to insert row into library_cache");
        return null;
      }
      return appendIdAndNotify(uri, values);
    }
    return null;
  }

  @Override
  public boolean onCreate() {
    this.dbHelper = LibraryDBHelper.getInstance(getContext());
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    if (CONTENT_URI.equals(uri)) {
      SQLiteDatabase db = this.dbHelper.getWritableDatabase();
      return db.query(
        "library_cache",
        projection,
        selection,
        selectionArgs,
        null, null, sortOrder);
    }
    return null;
  }

  /**
   * @return count of updated rows
   */
  @Override
  public int update(Uri uri, ContentValues values, String where, String[] params) {
    if (!CONTENT_URI.equals(uri)) {
      return 0;
    }
    Log.d(TAG, "update");
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    int rowsUpdated = db.update(
      "library_cache", values, where, params);
    // Notifies even when no row matched, using the ID found in values.
    appendIdAndNotify(uri, values);
    return rowsUpdated;
  }
}
