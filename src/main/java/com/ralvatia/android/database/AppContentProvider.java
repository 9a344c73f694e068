/*
 * Exposes the schedule table through two URIs told apart by a static UriMatcher. The plain list
 * URI maps each call directly onto the matching SQLiteDatabase operation, and the truncate URI
 * wipes the table through either query or delete. Each operation fetches a writable database from
 * AppDbHelper.getInstance instead of keeping one in a field. Unmatched URIs throw
 * IllegalArgumentException, and insert and update accept only the plain list URI.
 */
package com.ralvatia.android.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Content provider over AppDbHelper's schedule table. CONTENT_URI_SCHEDULE_LIST supports query,
 * insert, update and delete with the usual selection arguments. Any query or delete on
 * CONTENT_URI_SCHEDULE_LIST_TRUNCATE empties the table.
 */
public class AppContentProvider extends ContentProvider {

    /**
     * Must match the android:authorities of the provider in the manifest.
     */
    public static final String AUTHORITY = "com.ralvatia.android.database";

    public static final Uri CONTENT_URI_SCHEDULE_LIST = Uri.parse("content://" + AUTHORITY + "/" + AppDbHelper.TABLE_OOLY_SCHEDULE_LIST);
    public static final Uri CONTENT_URI_SCHEDULE_LIST_TRUNCATE = Uri.parse("content://" + AUTHORITY + "/" + AppDbHelper.TABLE_OOLY_SCHEDULE_LIST + "/truncate");

    /**
     * These are the match codes URI_MATCHER returns; NO_MATCH is -1, so neither can collide with
     * it.
     */
    private static final int SCHEDULE_LIST = 1;
    private static final int SCHEDULE_LIST_TRUNCATE = 2;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Paths match exactly, so a row URI such as the one insert returns (table path plus an id)
        // matches neither entry and is rejected by query, update and delete.
        URI_MATCHER.addURI(AUTHORITY, AppDbHelper.TABLE_OOLY_SCHEDULE_LIST, SCHEDULE_LIST);
        URI_MATCHER.addURI(AUTHORITY, AppDbHelper.TABLE_OOLY_SCHEDULE_LIST + "/truncate", SCHEDULE_LIST_TRUNCATE);
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened here; the database is fetched on each operation.
        return true;
    }

    private SQLiteDatabase getDatabase() {
        return AppDbHelper.getInstance(getContext()).getWritableDatabase();
    }

    /**
     * A truncate query returns null after deleting every row.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (URI_MATCHER.match(uri)) {
            case SCHEDULE_LIST:
                // The two nulls are groupBy and having; selection, its arguments and sortOrder
                // pass through unchanged.
                return getDatabase().query(AppDbHelper.TABLE_OOLY_SCHEDULE_LIST, projection, selection, selectionArgs, null, null, sortOrder);
            case SCHEDULE_LIST_TRUNCATE:
                // A null where clause deletes every row.
                getDatabase().delete(AppDbHelper.TABLE_OOLY_SCHEDULE_LIST, null, null);
                return null;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for either URI.
        return null;
    }

    /**
     * Returns the uri of the new row, or null when the insert fails (e.g. a schedule_id that is
     * already stored).
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (URI_MATCHER.match(uri) != SCHEDULE_LIST) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        long rowId = getDatabase().insert(AppDbHelper.TABLE_OOLY_SCHEDULE_LIST, null, values);
        // SQLiteDatabase.insert returns -1 on failure instead of throwing.
        if (rowId == -1) {
            return null;
        }
        // A new row id of 7 gives the list URI with "/7" appended.
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (URI_MATCHER.match(uri)) {
            case SCHEDULE_LIST:
                return getDatabase().delete(AppDbHelper.TABLE_OOLY_SCHEDULE_LIST, selection, selectionArgs);
            case SCHEDULE_LIST_TRUNCATE:
                // Any selection passed in is ignored here; the return value is the number of rows
                // removed.
                return getDatabase().delete(AppDbHelper.TABLE_OOLY_SCHEDULE_LIST, null, null);
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (URI_MATCHER.match(uri) != SCHEDULE_LIST) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        // Returns the number of rows changed; a null selection updates every row.
        return getDatabase().update(AppDbHelper.TABLE_OOLY_SCHEDULE_LIST, values, selection, selectionArgs);
    }
}
