/*
 * Opens the SQLite file that stores the library_cache table, one helper per process through
 * getInstance. SQLiteOpenHelper calls onCreate the first time the database is opened.
 */
package com.solmero.vrcinema.library.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SQLite database holding the library_cache table.
 */
public class LibraryDBHelper extends SQLiteOpenHelper {
	private static LibraryDBHelper instance;

	private LibraryDBHelper(Context context) {
		// Version 1 has no upgrade steps; raising it would call onUpgrade, which leaves the table
		// as it is.
		super(context, "library_cache.db", null, 1);
	}

	public static synchronized LibraryDBHelper getInstance(Context context) {
		// Uses the application context, so the shared helper keeps no activity alive.
		if (instance == null) instance = new LibraryDBHelper(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE library_cache ("
				+ LibraryColumns.ID + " INTEGER PRIMARY KEY, "
				+ LibraryColumns.NAME + " TEXT, "
				+ LibraryColumns.CATEGORY + " TEXT, "
				+ LibraryColumns.DURATION + " INTEGER, "
				+ LibraryColumns.PICTURE + " TEXT, "
				+ LibraryColumns.LIKES + " INTEGER, "
				+ LibraryColumns.LIKED + " INTEGER, "
				+ LibraryColumns.IS_2D + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
