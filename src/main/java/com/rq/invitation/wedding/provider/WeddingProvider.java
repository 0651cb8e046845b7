/*
 * Exposes the tables DatabaseHelper creates through a ContentProvider under the authority in
 * DatabaseTables. A static UriMatcher turns each content URI into a match code; query, insert,
 * delete and update each switch on that code to pick a table name, then pass the caller's
 * projection, selection and values to one SQLiteDatabase opened in onCreate. Only whole-table URIs
 * select a table: row URIs ending in a number do match an item-id code, but no switch has a case
 * for those codes, so they throw IllegalArgumentException like unknown URIs.
 */
package com.rq.invitation.wedding.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class WeddingProvider extends ContentProvider {

	/**
	 * NO_MATCH is what match returns for the root and any unregistered path, and each switch's
	 * default turns it into an exception.
	 */
	private static final UriMatcher sMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	private DatabaseHelper mDBHelper;

	/**
	 * One instance is opened in onCreate and shared by every later call, which may arrive on
	 * several binder threads at once.
	 */
	private SQLiteDatabase db;

	static {
		// "#" matches one numeric path segment, so ".../story" maps to STORY_ITEM (7) and
		// ".../story/5" to STORY_ITEM_ID (8), while ".../story/abc" stays NO_MATCH.
		sMatcher.addURI(DatabaseTables.AUTHORITY, DatabaseTables.USER_TABLE,
				DatabaseTables.USER_INFO_ITEM);
		sMatcher.addURI(DatabaseTables.AUTHORITY, DatabaseTables.USER_TABLE
				+ "/#", DatabaseTables.USER_INFO_ITEM_ID);

		sMatcher.addURI(DatabaseTables.AUTHORITY, DatabaseTables.DIALOG_TABLE,
				DatabaseTables.DIALOG_ITEM);
		sMatcher.addURI(DatabaseTables.AUTHORITY, DatabaseTables.DIALOG_TABLE
				+ "/#", DatabaseTables.DIALOG_ITEM_ID);

		sMatcher.addURI(DatabaseTables.AUTHORITY, DatabaseTables.INVITATION_TABLE,
				DatabaseTables.INVITATION_ITEM);
		sMatcher.addURI(DatabaseTables.AUTHORITY, DatabaseTables.INVITATION_TABLE
				+ "/#", DatabaseTables.INVITATION_ITEM_ID);

		sMatcher.addURI(DatabaseTables.AUTHORITY, DatabaseTables.STORY_TABLE,
				DatabaseTables.STORY_ITEM);
		sMatcher.addURI(DatabaseTables.AUTHORITY, DatabaseTables.STORY_TABLE
				+ "/#", DatabaseTables.STORY_ITEM_ID);

		sMatcher.addURI(DatabaseTables.AUTHORITY, DatabaseTables.TIMESINFO_TABLE,
				DatabaseTables.TIMESINFO_ITEM);
		sMatcher.addURI(DatabaseTables.AUTHORITY, DatabaseTables.TIMESINFO_TABLE
				+ "/#", DatabaseTables.TIMESINFO_ITEM_ID);

		sMatcher.addURI(DatabaseTables.AUTHORITY, DatabaseTables.CONTACT_TABLE,
				DatabaseTables.CONTACT_ITEM);
		sMatcher.addURI(DatabaseTables.AUTHORITY, DatabaseTables.CONTACT_TABLE
				+ "/#", DatabaseTables.CONTACT_ITEM_ID);

		sMatcher.addURI(DatabaseTables.AUTHORITY, DatabaseTables.NOTIFICATION_TABLE,
				DatabaseTables.NOTIFICATION_ITEM);
		sMatcher.addURI(DatabaseTables.AUTHORITY, DatabaseTables.NOTIFICATION_TABLE
				+ "/#", DatabaseTables.NOTIFICATION_ITEM_ID);

		sMatcher.addURI(DatabaseTables.AUTHORITY, DatabaseTables.SMS_TABLE,
				DatabaseTables.SMS_ITEM);
		sMatcher.addURI(DatabaseTables.AUTHORITY, DatabaseTables.SMS_TABLE
				+ "/#", DatabaseTables.SMS_ITEM_ID);
	}

	@Override
	public boolean onCreate() {
		mDBHelper = new DatabaseHelper(getContext());
		// Opening the database here runs DatabaseHelper.onCreate or onUpgrade during provider
		// startup, so schema work finishes before the first query; a failure to open throws rather
		// than returning null.
		db = mDBHelper.getWritableDatabase();
		// Returns true whenever a database handle was obtained.
		return (db == null) ? false : true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		String tb = null;
		switch (sMatcher.match(uri)) {
		case DatabaseTables.USER_INFO_ITEM:
			tb = DatabaseTables.USER_TABLE;
			break;
		case DatabaseTables.DIALOG_ITEM:
			tb = DatabaseTables.DIALOG_TABLE;
			break;
		case DatabaseTables.INVITATION_ITEM:
			tb = DatabaseTables.INVITATION_TABLE;
			break;
		case DatabaseTables.STORY_ITEM:
			tb = DatabaseTables.STORY_TABLE;
			break;
		case DatabaseTables.TIMESINFO_ITEM:
			tb = DatabaseTables.TIMESINFO_TABLE;
			break;
		case DatabaseTables.CONTACT_ITEM:
			tb = DatabaseTables.CONTACT_TABLE;
			break;
		case DatabaseTables.NOTIFICATION_ITEM:
			tb = DatabaseTables.NOTIFICATION_TABLE;
			break;
		case DatabaseTables.SMS_ITEM:
			tb = DatabaseTables.SMS_TABLE;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI" + uri);
		}

		// groupBy and having are passed as null, so callers can only project, filter and sort; the
		// cursor is returned open and the caller must close it.
		Cursor cursor = db.query(tb, projection, selection, selectionArgs,
				null, null, sortOrder);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Reports no MIME type for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = 0;
		Uri newUri = null;
		String tb = null;
		switch (sMatcher.match(uri)) {
		case DatabaseTables.USER_INFO_ITEM:
			tb = DatabaseTables.USER_TABLE;
			break;
		case DatabaseTables.DIALOG_ITEM:
			tb = DatabaseTables.DIALOG_TABLE;
			break;
		case DatabaseTables.INVITATION_ITEM:
			tb = DatabaseTables.INVITATION_TABLE;
			break;
		case DatabaseTables.STORY_ITEM:
			tb = DatabaseTables.STORY_TABLE;
			break;
		case DatabaseTables.TIMESINFO_ITEM:
			tb = DatabaseTables.TIMESINFO_TABLE;
			break;
		case DatabaseTables.CONTACT_ITEM:
			tb = DatabaseTables.CONTACT_TABLE;
			break;
		case DatabaseTables.NOTIFICATION_ITEM:
			tb = DatabaseTables.NOTIFICATION_TABLE;
			break;
		case DatabaseTables.SMS_ITEM:
			tb = DatabaseTables.SMS_TABLE;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI" + uri);
		}

		// SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails, such as on a
		// duplicate personnelid in userinfo; the rowId > 0 check then leaves newUri null, so
		// callers must handle a null return.
		rowId = db.insert(tb, DatabaseTables.TID, values);
		if (rowId > 0) {
			// With rowId 7 on .../dialog the new URI is .../dialog/7; observers registered on
			// .../dialog receive this change only if they asked for descendant notifications.
			newUri = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(newUri, null);
		}
		return newUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count;
		String tb = null;
		switch (sMatcher.match(uri)) {
		case DatabaseTables.USER_INFO_ITEM:
			tb = DatabaseTables.USER_TABLE;
			break;
		case DatabaseTables.DIALOG_ITEM:
			tb = DatabaseTables.DIALOG_TABLE;
			break;
		case DatabaseTables.INVITATION_ITEM:
			tb = DatabaseTables.INVITATION_TABLE;
			break;
		case DatabaseTables.STORY_ITEM:
			tb = DatabaseTables.STORY_TABLE;
			break;
		case DatabaseTables.TIMESINFO_ITEM:
			tb = DatabaseTables.TIMESINFO_TABLE;
			break;
		case DatabaseTables.CONTACT_ITEM:
			tb = DatabaseTables.CONTACT_TABLE;
			break;
		case DatabaseTables.NOTIFICATION_ITEM:
			tb = DatabaseTables.NOTIFICATION_TABLE;
			break;
		case DatabaseTables.SMS_ITEM:
			tb = DatabaseTables.SMS_TABLE;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI" + uri);
		}
		// A null selection removes every row of the chosen table.
		count = db.delete(tb, selection, selectionArgs);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count;
		String tb = null;
		switch (sMatcher.match(uri)) {
		case DatabaseTables.USER_INFO_ITEM:
			tb = DatabaseTables.USER_TABLE;
			break;
		case DatabaseTables.DIALOG_ITEM:
			tb = DatabaseTables.DIALOG_TABLE;
			break;
		case DatabaseTables.INVITATION_ITEM:
			tb = DatabaseTables.INVITATION_TABLE;
			break;
		case DatabaseTables.STORY_ITEM:
			tb = DatabaseTables.STORY_TABLE;
			break;
		case DatabaseTables.TIMESINFO_ITEM:
			tb = DatabaseTables.TIMESINFO_TABLE;
			break;
		case DatabaseTables.CONTACT_ITEM:
			tb = DatabaseTables.CONTACT_TABLE;
			break;
		case DatabaseTables.NOTIFICATION_ITEM:
			tb = DatabaseTables.NOTIFICATION_TABLE;
			break;
		case DatabaseTables.SMS_ITEM:
			tb = DatabaseTables.SMS_TABLE;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI" + uri);
		}
		// A null selection applies the values to every row of the table; the return is the number
		// of rows SQLite reports as changed.
		count = db.update(tb, values, selection, selectionArgs);

		return count;
	}
}
