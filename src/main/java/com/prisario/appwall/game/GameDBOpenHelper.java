/*
 * Creates the SQLite file for the game gift table and defines the column names that GameDBManager
 * uses in queries. On first creation it builds one table, keyed by an autoincrement id and made
 * unique by package name.
 */
package com.prisario.appwall.game;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GameDBOpenHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "appwallgame.db";
	/**
	 * The schema is created only in onCreate. Since onUpgrade is empty, changing the table means
	 * handling it there.
	 */
	protected static final int DATABASE_VERSION = 1;

	public static final String TABLE_GIFT = "gift";
	protected static final String COLUMN_INDEX = "_index";
	protected static final String COLUMN_PACKAGE = "package";
	public static final String COLUMN_TITLE = "title";
	protected static final String COLUMN_DETAILS = "details";
	protected static final String COLUMN_ICON = "icon";
	protected static final String COLUMN_POSTER = "poster";
	protected static final String COLUMN_URL = "url";
	public static final String COLUMN_VERSION = "version";
	protected static final String COLUMN_CLICK = "clicked";
	public static final String COLUMN_SUBMITTED = "submitted";

	public static final String COLUMN_RATE = "r_count";
	public static final String COLUMN_DIALOG = "d_count";
	public static final String COLUMN_LIST = "l_count";
	protected static final String COLUMN_TYPE = "type";

	public GameDBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createFirstTable(db);
	}

	/**
	 * Counters and flags default to 0. Version and type are text, so the max(version) lookup in
	 * GameDBManager compares them as strings.
	 */
	private void createFirstTable(SQLiteDatabase db) {
		StringBuilder giftCmd = new StringBuilder();
		giftCmd.append("CREATE TABLE IF NOT EXISTS ");
		giftCmd.append(TABLE_GIFT);
		giftCmd.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		giftCmd.append(COLUMN_INDEX);
		giftCmd.append(" INTEGER DEFAULT 0,");
		giftCmd.append(COLUMN_PACKAGE);
		// The unique constraint makes a second insert for the same package fail, so GameDBManager
		// updates rows by package before it inserts.
		giftCmd.append(" TEXT UNIQUE NOT NULL, ");
		giftCmd.append(COLUMN_TITLE);
		giftCmd.append(" TEXT, ");
		giftCmd.append(COLUMN_DETAILS);
		giftCmd.append(" TEXT, ");
		giftCmd.append(COLUMN_ICON);
		giftCmd.append(" TEXT, ");
		giftCmd.append(COLUMN_URL);
		giftCmd.append(" TEXT, ");
		giftCmd.append(COLUMN_POSTER);
		giftCmd.append(" TEXT, ");
		giftCmd.append(COLUMN_CLICK);
		giftCmd.append(" INTEGER DEFAULT 0, ");
		giftCmd.append(COLUMN_SUBMITTED);
		giftCmd.append(" INTEGER DEFAULT 0, ");

		giftCmd.append(COLUMN_RATE);
		giftCmd.append(" INTEGER DEFAULT 0, ");
		giftCmd.append(COLUMN_DIALOG);
		giftCmd.append(" INTEGER DEFAULT 0, ");
		giftCmd.append(COLUMN_LIST);
		giftCmd.append(" INTEGER DEFAULT 0, ");

		giftCmd.append(COLUMN_VERSION);
		giftCmd.append(" text, ");

		giftCmd.append(COLUMN_TYPE);
		giftCmd.append(" text )");
		db.execSQL(giftCmd.toString());

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
