/*
 * Creates the app's SQLite database with four tables on first open: words with attempt counts,
 * notes keyed by day and time, plans with five content columns and a publish time, and search
 * history with a type. The note, plan and search DAOs each build their own helper from the
 * one-argument constructor and open the database per call.
 */
package com.syraren.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "overflow.db";
	private static final int DATA_BASE_VERSION = 1;

	/**
	 * Fixes the file name and version 1.
	 */
	public DBHelper(Context context) {
		super(context, DB_NAME, null, DATA_BASE_VERSION);
	}

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The "if not exists" clauses let this run without failing when a table is already
		// present.
		db.execSQL("create table if not exists tbl_word("
				+ "id integer primary key autoincrement," + "english varchar(20),"
				+ "chinese varchar(50)," + "totalTimes integer,"
				+ "rightTimes integer," + "updateTime varchar(20)"
				+ ")");
		
		db.execSQL("create table if not exists tbl_note("
				+ "id integer primary key autoincrement," + "day varchar(20),"
				+ "time varchar(30)," + "content varchar(150)" + ")");
		
		db.execSQL("create table if not exists tbl_plan("
				+ "id integer primary key autoincrement," 
				+ "date varchar(20)," + "content1 varchar(200)," + "content2 varchar(200)," 
				+ "content3 varchar(200)," + "content4 varchar(200)," + "content5 varchar(200)," 
				+ "pubtime varchar(20)" + ")");
		
		db.execSQL("create table if not exists tbl_research("
				+ "id integer primary key autoincrement," 
				+ "history varchar(20)," + "type integer" + ")");

	}

	/**
	 * Empty, so raising the version leaves existing tables and data exactly as they were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
