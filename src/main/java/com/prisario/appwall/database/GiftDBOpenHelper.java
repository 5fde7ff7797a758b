/*
 * Defines the appwall.db schema at version 4 and migrates older databases to it. Fresh installs
 * get the full gift table from onCreate, and older databases gain the missing columns in steps
 * chosen by their old version number.
 */
package com.prisario.appwall.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.appwall.util.GLog;

public class GiftDBOpenHelper extends SQLiteOpenHelper {

	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases, so each new
	 * column needs both an onCreate entry and an onUpgrade step.
	 */
	private static final int DB_VERSION = 4;

	public GiftDBOpenHelper(Context context) {
		super(context, "appwall.db", null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The UNIQUE NOT NULL package column is what the manager's update-then-insert logic keys
		// on, one row per package.
		db.execSQL("CREATE TABLE IF NOT EXISTS gift (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "_index INTEGER DEFAULT 0," + "package TEXT UNIQUE NOT NULL, title TEXT,"
				+ " details TEXT, icon TEXT, url TEXT, poster TEXT,"
				+ " clicked INTEGER DEFAULT 0, submitted INTEGER DEFAULT 0,"
				+ " r_count INTEGER DEFAULT 0, d_count INTEGER DEFAULT 0,"
				+ " l_count INTEGER DEFAULT 0, s_count INTEGER DEFAULT 0, i_count INTEGER DEFAULT 0, version text, type text )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A failure while adding type is logged and ignored, so the upgrade goes on to the later
		// steps.
		if (oldVersion < 2) {
			try {
				db.execSQL("ALTER TABLE gift ADD type text");
			}
			catch (SQLException e) {
				GLog.e("GiftDBOpenHelper", e);
			}
		}
		// These statements are not wrapped, so an error here escapes onUpgrade. A version 2 or 3
		// database runs only this block, and a version 1 database runs both.
		if (oldVersion < 4) {
			db.execSQL("DROP TABLE IF EXISTS gift_strings");
			db.execSQL("ALTER TABLE gift ADD s_count INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE gift ADD i_count INTEGER DEFAULT 0");
		}
	}
}
