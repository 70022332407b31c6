/*
 * Column names shared by LibraryDBHelper's table, LibraryCache's writes and its cursor reads; ID
 * is the integer primary key and holds the video's id.
 */
package com.solmero.vrcinema.library.cache;

/**
 * Columns of the library_cache table.
 */
public class LibraryColumns {
	public static final String ID = "_id";
	public static final String NAME = "name";
	public static final String CATEGORY = "category";
	public static final String DURATION = "duration";
	public static final String PICTURE = "picture";
	public static final String LIKES = "likes";
	public static final String LIKED = "liked";
	public static final String IS_2D = "is_2d";
}
