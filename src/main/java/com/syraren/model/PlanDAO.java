/*
 * Maps the plan table to Plan objects and keeps no connection between calls: each method opens the
 * database from its DBHelper and closes it in finally. The date column acts as the lookup key.
 * getPlanByDate reads the first matching row, and updatePlan rewrites rows whose date equals the
 * plan's. The id column is only read back. Exceptions are swallowed, so callers see an empty list,
 * null or false instead.
 */
package com.syraren.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class PlanDAO {
	public static final String TABLE_NAME = "tbl_plan";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_CONTENT1 = "content1";
	public static final String COLUMN_CONTENT2 = "content2";
	public static final String COLUMN_CONTENT3 = "content3";
	public static final String COLUMN_CONTENT4 = "content4";
	public static final String COLUMN_CONTENT5 = "content5";
	public static final String COLUMN_PUBTIME = "pubtime";

	/**
	 * Column set for full-row queries; reads look columns up by name, so their order here does not
	 * affect mapping.
	 */
	public static final String[] columns = { COLUMN_ID, COLUMN_DATE, COLUMN_CONTENT1, COLUMN_CONTENT2, 
		COLUMN_CONTENT3, COLUMN_CONTENT4, COLUMN_CONTENT5, COLUMN_PUBTIME };

	private DBHelper m_db;

	public PlanDAO(Context context) {
		m_db = new DBHelper(context);
	}
	
	/**
	 * Returns the trimmed date of every row in the order the query yields them, with no sorting
	 * and with duplicates kept.
	 */
	public ArrayList<String> getPlanDates() {
		
		ArrayList<String> plans = new ArrayList<String>();		
		SQLiteDatabase db = null;
		Cursor mCursor = null;
		
		try {
			db = m_db.getReadableDatabase();
			// This local array shadows the class field, so only the date column is fetched.
			String[] columns = {COLUMN_DATE};
			mCursor = db.query(TABLE_NAME, columns, null, null, null, null, null);
			while (mCursor != null && mCursor.moveToNext()) {
				String date = mCursor.getString(mCursor.getColumnIndex(COLUMN_DATE));
				plans.add(date.trim());
			}
		} catch (Exception exception) {

		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		
		return plans;
	}
	
	/**
	 * Returns null when no stored date equals the argument exactly, or when the query fails. If
	 * several rows match, only the first is used.
	 */
	public Plan getPlanByDate(String date) {
		
		Plan plan = null;
		SQLiteDatabase db = null;
		Cursor mCursor = null;
			
		try {
			db = m_db.getReadableDatabase();
			String query = COLUMN_DATE + "=?";
			String[] args = {date};
			mCursor = db.query(TABLE_NAME, columns, query, args, null, null, null);
			if (mCursor != null && mCursor.moveToNext()) {
				plan = new Plan();
				plan.setId(mCursor.getString(mCursor.getColumnIndex(COLUMN_ID)));
				plan.setDate(mCursor.getString(mCursor.getColumnIndex(COLUMN_DATE)));
				plan.setContent1(mCursor.getString(mCursor.getColumnIndex(COLUMN_CONTENT1)));
				plan.setContent2(mCursor.getString(mCursor.getColumnIndex(COLUMN_CONTENT2)));
				plan.setContent3(mCursor.getString(mCursor.getColumnIndex(COLUMN_CONTENT3)));
				plan.setContent4(mCursor.getString(mCursor.getColumnIndex(COLUMN_CONTENT4)));
				plan.setContent5(mCursor.getString(mCursor.getColumnIndex(COLUMN_CONTENT5)));
				plan.setPubTime(mCursor.getString(mCursor.getColumnIndex(COLUMN_PUBTIME)));
			} 
		} catch (Exception exception) {

		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return plan;
	}
	
	public ArrayList<Plan> getPlans() {
			
		ArrayList<Plan> plans = new ArrayList<Plan>();
		SQLiteDatabase db = null;
		Cursor mCursor = null;
		
		try {
			db = m_db.getReadableDatabase();
			// The sort compares pubtime as text, so newest-first holds only as far as the stored
			// strings sort in time order.
			String orderby = COLUMN_PUBTIME + " desc";
			mCursor = db.query(TABLE_NAME, columns, null, null, null, null, orderby);
			while (mCursor != null && mCursor.moveToNext()) {
				Plan plan = new Plan();
				plan.setId(mCursor.getString(mCursor.getColumnIndex(COLUMN_ID)));
				plan.setDate(mCursor.getString(mCursor.getColumnIndex(COLUMN_DATE)));
				plan.setContent1(mCursor.getString(mCursor.getColumnIndex(COLUMN_CONTENT1)));
				plan.setContent2(mCursor.getString(mCursor.getColumnIndex(COLUMN_CONTENT2)));
				plan.setContent3(mCursor.getString(mCursor.getColumnIndex(COLUMN_CONTENT3)));
				plan.setContent4(mCursor.getString(mCursor.getColumnIndex(COLUMN_CONTENT4)));
				plan.setContent5(mCursor.getString(mCursor.getColumnIndex(COLUMN_CONTENT5)));
				plan.setPubTime(mCursor.getString(mCursor.getColumnIndex(COLUMN_PUBTIME)));
				plans.add(plan);
			} 
		} catch (Exception exception) {

		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return plans;
	}

	/**
	 * No check is made for an existing row with the same date; success means insert returned a
	 * positive row id.
	 */
	public boolean insertPlan(Plan plan) {
		
		boolean b = false;
		SQLiteDatabase db = null;		
		
		try {
			db = m_db.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(COLUMN_DATE, plan.getDate());
			values.put(COLUMN_CONTENT1, plan.getContent1());
			values.put(COLUMN_CONTENT2, plan.getContent2());
			values.put(COLUMN_CONTENT3, plan.getContent3());
			values.put(COLUMN_CONTENT4, plan.getContent4());
			values.put(COLUMN_CONTENT5, plan.getContent5());
			values.put(COLUMN_PUBTIME, plan.getPubTime());
			db = m_db.getWritableDatabase();
			b = db.insert(TABLE_NAME, null, values) > 0;
		} catch (Exception exception) {

		} finally {
			if (db != null) {
				db.close();
			}
		}
		return b;
	}
	
	/**
	 * b starts true, but update reassigns it, or the catch returns false, so the result is true
	 * only when at least one row matched plan.getDate(). Because the date is both the key and a
	 * written value, this method cannot move a plan to a different date.
	 */
	public boolean updatePlan(Plan plan) {
		
		boolean b = true;
		SQLiteDatabase db = null;		
		
		try {
			db = m_db.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put(COLUMN_DATE, plan.getDate());
			values.put(COLUMN_CONTENT1, plan.getContent1());
			values.put(COLUMN_CONTENT2, plan.getContent2());
			values.put(COLUMN_CONTENT3, plan.getContent3());
			values.put(COLUMN_CONTENT4, plan.getContent4());
			values.put(COLUMN_CONTENT5, plan.getContent5());
			values.put(COLUMN_PUBTIME, plan.getPubTime());
			
			db = m_db.getWritableDatabase();
			String whereClause = COLUMN_DATE + "=?";
			String[] whereArgs = {plan.getDate()};
			b = db.update(TABLE_NAME, values, whereClause, whereArgs) > 0;
		} catch (Exception exception) {
			// The finally block still closes the database before this false reaches the caller.
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return b;
	}
}
