/*
 * Wraps one SQLite database file that the constructor opens or creates in the app's private
 * storage. Every operation first checks the handle for null, so if opening failed, calls do
 * nothing and return null or -1. SQL errors are logged through Tracer rather than thrown. Some
 * methods take raw SQL strings; others use SQLiteDatabase's builder methods with bound arguments.
 */
package com.rq.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.rq.android.debug.Tracer;

public class SQLDateBase {
	private static final String TAG = "SQLDateBase";
	private final String dataBase_Name = "rq_invitation_wedding_db";
	private SQLiteDatabase DataBase;
	/**
	 * 0 is the value of Context.MODE_PRIVATE for openOrCreateDatabase.
	 */
	private final int mode = 0;

	public SQLDateBase(Context context) {
		// Catching every exception keeps construction from throwing. On failure, DataBase stays
		// null and later calls become no-ops.
		try {
			DataBase = context.openOrCreateDatabase(dataBase_Name, mode, null);
		} catch (Exception e) {
			Tracer.error("error message = " +e.toString());
		}
	}

	public void closeDb() {
		// The isOpen check makes a second close call harmless.
		if (DataBase != null && DataBase.isOpen()) {
			DataBase.close();
		}
	}

	public void createTable(String sqlCreateTab) {
		try {
			if (DataBase != null) {
				DataBase.execSQL(sqlCreateTab);
			}
		} catch (Exception e) {
			Tracer.error( e.getMessage());
		}
	}

	public void deleTable(String table_Name) {
		// The table name is spliced into the SQL unquoted, so it must be a plain identifier. IF
		// EXISTS turns dropping a missing table into a no-op.
		String sql = "DROP TABLE IF EXISTS " + table_Name;
		try {
			if (DataBase != null)
				DataBase.execSQL(sql);
		} catch (SQLException e) {
			Tracer.error( e.getMessage());
		}
	}

	public void insert(String sqlInsert) {
		try {
			if (DataBase != null)
				DataBase.execSQL(sqlInsert);
		} catch (SQLException e) {
			Tracer.error( e.getMessage());
		}
	}

	/**
	 * SQLiteDatabase.insert returns the new row id, or -1 on failure, and this wrapper discards
	 * that value.
	 */
	public void insert(String table_name, String nullColumnHack, ContentValues values) {
		try {
			if (DataBase != null)
				DataBase.insert(table_name, nullColumnHack, values);
		} catch (SQLException e) {
			Tracer.error( e.getMessage());
		}
	}

	/**
	 * Returns the number of rows changed, where 0 means nothing matched the where clause. It
	 * returns -1 when there is no database or an SQLException was caught.
	 */
	public int upDate(String table_Name, ContentValues values, String whereClause, String[] whereArgs) {
		int result = -1;
		try {
			if (DataBase != null)
				result = DataBase.update(table_Name, values, whereClause, whereArgs);
			
		} catch (SQLException e) {
			Tracer.error( e.getMessage());
		}
		return result;
	}

	public void deleteItem(String table_Name, String whereClause, String[] whereArgs) {
		try {
			if (DataBase != null) {
				DataBase.delete(table_Name, whereClause, whereArgs);
			}
		} catch (SQLException e) {
			Tracer.error( e.getMessage());
		}
	}

	public Cursor getContent(String table_Name, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		Cursor mCursor = null;
		try {
			if (DataBase != null)
				mCursor = DataBase.query(table_Name, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		} catch (SQLException e) {
			Tracer.error( e.getMessage());
		}
		return mCursor;
	}
	public Cursor getContent(String table_Name, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		Cursor mCursor = null;
		try {
			if (DataBase != null)
				mCursor = DataBase.query(table_Name, columns, selection, selectionArgs, groupBy, having, orderBy);
			// Only this overload moves a non-empty cursor to its first row. A caller looping with
			// while(moveToNext) would skip that row here, but not with the other getContent
			// overloads.
			if (mCursor != null && mCursor.getCount() > 0)
				mCursor.moveToFirst();
		} catch (SQLException e) {
			Tracer.error( e.getMessage());
		}
		return mCursor;
	}

	/**
	 * selectionArgs fill the ? placeholders in sql in order.
	 */
	public Cursor getContent(String sql, String[] selectionArgs) {
		Cursor mCursor = null;
		try {
			if (DataBase != null)
				mCursor = DataBase.rawQuery(sql, selectionArgs);
		} catch (SQLException e) {
			Tracer.error( e.getMessage());
		}
		return mCursor;
	}

}
