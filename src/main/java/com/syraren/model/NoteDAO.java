/*
 * Reads and writes rows of the note table through its own DBHelper, opening the database per call
 * and closing it in finally. getNotes returns notes newest first, grouped into NoteDay buckets by
 * day. insertNote adds one row. Both methods swallow every exception, so a failure shows only as
 * an empty or partial list or a false result.
 */
package com.syraren.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class NoteDAO {
	public static final String TABLE_NAME = "tbl_note";
	public static final String COLUMN_ID = "id";
	private static final String COLUMN_DAY = "day";
	public static final String COLUMN_TIME = "time";
	public static final String COLUMN_CONTENT = "content";

	public static final String[] columns = { COLUMN_ID, COLUMN_DAY, COLUMN_TIME, COLUMN_CONTENT };

	private DBHelper m_db;

	public NoteDAO(Context context) {
		m_db = new DBHelper(context);
	}
	
	public ArrayList<NoteDay> getNotes() {
		
		ArrayList<NoteDay> days = new ArrayList<NoteDay>();
		ArrayList<Note> notes = null;
		
		SQLiteDatabase db = null;
		Cursor mCursor = null;
		try {
			db = m_db.getReadableDatabase();
			String orderby = COLUMN_TIME + " desc";
			String day = "";
			mCursor = db.query(TABLE_NAME, columns, null, null, null, null, orderby);
			while (mCursor != null && mCursor.moveToNext()) {
				String nextday = mCursor.getString(mCursor.getColumnIndex(COLUMN_DAY)).trim();
				// Rows arrive sorted by time descending, so a new group starts whenever the
				// trimmed day differs from the previous row's. Days A, A, B yield one group of two
				// and one of one. Same-day rows that are not adjacent in time order form separate
				// groups.
				if (!nextday.equals(day)) {
					day = nextday;
					NoteDay pointDay = new NoteDay();
					pointDay.setDate(day);
					notes = new ArrayList<Note>();
					pointDay.setNotes(notes);
					days.add(pointDay);
				}
				Note note = new Note();
				note.setId(mCursor.getString(mCursor.getColumnIndex(COLUMN_ID)));
				note.setDay(mCursor.getString(mCursor.getColumnIndex(COLUMN_DAY)));
				note.setTime(mCursor.getString(mCursor.getColumnIndex(COLUMN_TIME)));
				note.setContent(mCursor.getString(mCursor.getColumnIndex(COLUMN_CONTENT)));
				notes.add(note);
			} // end while (mCursor != null && mCursor.moveToNext())
		} catch (Exception exception) {

		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return days;
	}

	/**
	 * True only when insert returns a positive row id; a -1 result or any exception gives false.
	 */
	public boolean insertNote(Note note) {
		boolean isinsert = false;
		SQLiteDatabase db = null;
		try {
			db = m_db.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(COLUMN_TIME, note.getTime());
			values.put(COLUMN_DAY, note.getDay());
			values.put(COLUMN_CONTENT, note.getContent());

			db = m_db.getWritableDatabase();
			isinsert = db.insert(TABLE_NAME, null, values) > 0;

		} catch (Exception exception) {

		} finally {
			if (db != null) {
				db.close();
			}
		}
		return isinsert;
	}
}
