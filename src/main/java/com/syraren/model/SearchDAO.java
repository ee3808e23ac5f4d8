/*
 * Records search-history strings with a type in the research table, skipping a string already
 * stored for the same type. getCursor hands back an open cursor over the whole table using
 * SearchActivity's column list, and leaves that cursor and its database for the caller to close.
 */
package com.syraren.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syraren.kyzs.SearchActivity;

public class SearchDAO {
	public static final String TABLE_NAME = "tbl_research";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_HISTORY = "history";
	public static final String COLUMN_TYPE = "type";

	private DBHelper m_db;
	SQLiteDatabase db;
	public SearchDAO(Context context) {
		m_db = new DBHelper(context);
	}

	/**
	 * The returned database is opened here but never closed by this class.
	 */
	public SQLiteDatabase getDataBase() {
		return m_db.getReadableDatabase();
	}

	/**
	 * Returns null if opening or querying fails.
	 */
	public Cursor getCursor() {
		Cursor mCursor = null;
		try {
			SQLiteDatabase db = m_db.getReadableDatabase();
			mCursor = db.query(TABLE_NAME, SearchActivity.columns, null, null, null, null,
					null);
		} catch (Exception exception) {
		}
		return mCursor;
	}

	/**
	 * Returns false both when the pair already exists and when the insert fails; returns true only
	 * for a new row with a positive id.
	 */
	public boolean insertHistory(String string, int type) {
		boolean isexist = false;
		boolean b = false;
		SQLiteDatabase db = null;
		Cursor mCursor = null;
		try {
			db = m_db.getReadableDatabase();
			String selectionclause = COLUMN_HISTORY + "=" + "?" + " and "
					+ COLUMN_TYPE + " = ?";
			String[] selectionargs = { string, Integer.toString(type) };
			mCursor = db.query(TABLE_NAME, SearchActivity.columns, selectionclause,
					selectionargs, null, null, null);
			// On a duplicate the database is closed here, and isexist keeps the finally block from
			// closing it a second time; the cursor is still closed there.
			if (mCursor != null && mCursor.moveToNext()) {
				isexist = true;
				db.close();
			}
			if (isexist) {
				return false;
			}
			db = m_db.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(COLUMN_HISTORY, string);
			values.put(COLUMN_TYPE, type);

			b = db.insert(TABLE_NAME, null, values) > 0;
		} catch (Exception exception) {

		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
			if (db != null && !isexist) {
				db.close();
			}
		}
		return b;
	}
}
