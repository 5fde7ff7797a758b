/*
 * Stores game gift entries in their own SQLite table and reads them back, through a lazily created
 * singleton. Each method opens the database through a DatabaseProxy and closes it in a finally
 * block. Errors are logged and swallowed, so callers get 0, an empty list, or silently skipped
 * writes. Reads return only the newest version's rows, with device state added. Writes upsert by
 * package name inside one transaction.
 */
package com.prisario.appwall.game;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.database.GiftDBManager;
import com.prisario.appwall.util.GLog;
import com.prisario.appwall.util.GiftUtils;
import com.prisario.appwall.util.Utils;
import com.lb.library.ActivityLifecycle;
import com.lb.library.DBUtil;
import com.lb.library.FileUtil;
import com.lb.library.IUpdater;
import com.lb.library.database.DatabaseProxy;

import java.util.ArrayList;
import java.util.List;

public class GameDBManager {

	private static GameDBManager instance;

	/**
	 * Double-checked creation. The lock is taken on GiftDBManager.class, not on this class.
	 */
	public static GameDBManager getInstance() {
		if (instance == null) {
			synchronized (GiftDBManager.class) {
				if (instance == null) {
					instance = new GameDBManager();
				}
			}
		}
		return instance;
	}


	private DatabaseProxy mDatabaseProxy;

	/**
	 * Needs ActivityLifecycle to already hold the application, because the helper is built from it
	 * on first getInstance().
	 */
	private GameDBManager() {
		mDatabaseProxy = new DatabaseProxy(new GameDBOpenHelper(ActivityLifecycle.get().getApplication()));
	}

	/**
	 * Counts the rows stored under exactly this version string. It returns 0 when nothing matches
	 * or the query throws.
	 */
	public int queryCount(String version) {
		int count = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase database = mDatabaseProxy.openDatabase();
			cursor = database.rawQuery("select count(_id) from "
					+ GameDBOpenHelper.TABLE_GIFT + " where version = ?", new String[]{version});
			if (cursor != null && cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			GLog.e("GameDBManager", e);
		} finally {
			DBUtil.closeCursor(cursor);
			mDatabaseProxy.closeDatabase();
		}
		return count;
	}

	/**
	 * 查找game List
	 */
	public List<GiftEntity> queryGiftList(Context context) {
		List<GiftEntity> list = new ArrayList<>();
		Cursor cursor = null;
		try {
			SQLiteDatabase database = mDatabaseProxy.openDatabase();
			String sql  = "select * from " + GameDBOpenHelper.TABLE_GIFT
					+ " where " + GameDBOpenHelper.COLUMN_VERSION + " = (select max(" + GameDBOpenHelper.COLUMN_VERSION + ") from " + GameDBOpenHelper.TABLE_GIFT + ")"
					+ " order by " + GameDBOpenHelper.COLUMN_INDEX + " asc";
			cursor = database.rawQuery(sql, null);
			if (cursor != null) {
				int index = 0;
				while (cursor.moveToNext()) {
					GiftEntity object = parseCursor(cursor);
					// Renumbers entries 0, 1, 2 and so on in query order. This overwrites the
					// index read by parseCursor, so gaps in stored indexes disappear.
					object.setIndex(index);
					// Installed, icon-loaded and poster-loaded are worked out from the device each
					// time and are not read from the table. An entity with no poster path counts
					// as not loaded.
					object.setInstalled(Utils.isPackageInstalled(context, object.getPackageName()));
					object.setIconLoaded(FileUtil.exists(GiftUtils.getImagePath(object.getIconPath())));
					object.setPosterLoaded(object.getPosterPath() != null
							&& FileUtil.exists(GiftUtils.getImagePath(object.getPosterPath())));
					index++;
					list.add(object);
				}
			}
		} catch (Exception e) {
			GLog.e("GameDBManager", e);
		} finally {
			DBUtil.closeCursor(cursor);
			mDatabaseProxy.closeDatabase();
		}
		return list;
	}

	/**
	 * Maps one row to an entity. A stored submitted value counts as true when it is nonzero. The
	 * type column is read only if the cursor has it, since getColumnIndex returns -1 for a missing
	 * column.
	 */
	private GiftEntity parseCursor(Cursor cursor) {
		GiftEntity object = new GiftEntity();
		object.setIndex(cursor.getInt(cursor.getColumnIndex(GameDBOpenHelper.COLUMN_INDEX)));
		object.setPackageName(cursor.getString(cursor.getColumnIndex(GameDBOpenHelper.COLUMN_PACKAGE)));
		object.setTitle(cursor.getString(cursor.getColumnIndex(GameDBOpenHelper.COLUMN_TITLE)));
		object.setDetails(cursor.getString(cursor.getColumnIndex(GameDBOpenHelper.COLUMN_DETAILS)));
		object.setIconPath(cursor.getString(cursor.getColumnIndex(GameDBOpenHelper.COLUMN_ICON)));
		object.setPosterPath(cursor.getString(cursor.getColumnIndex(GameDBOpenHelper.COLUMN_POSTER)));
		object.setMarketUrl(cursor.getString(cursor.getColumnIndex(GameDBOpenHelper.COLUMN_URL)));
		object.setVersion(cursor.getString(cursor.getColumnIndex(GameDBOpenHelper.COLUMN_VERSION)));
		object.setClickCount(cursor.getInt(cursor.getColumnIndex(GameDBOpenHelper.COLUMN_CLICK)));
		object.setSumbitted(cursor.getInt(cursor.getColumnIndex(GameDBOpenHelper.COLUMN_SUBMITTED)) != 0);

		object.setRateCount(cursor.getInt(cursor.getColumnIndex(GameDBOpenHelper.COLUMN_RATE)));
		object.setDialogCount(cursor.getInt(cursor.getColumnIndex(GameDBOpenHelper.COLUMN_DIALOG)));
		object.setListCount(cursor.getInt(cursor.getColumnIndex(GameDBOpenHelper.COLUMN_LIST)));
		int columnType = cursor.getColumnIndex(GameDBOpenHelper.COLUMN_TYPE);
		if (columnType != -1) {
			object.setAppType(cursor.getString(columnType));
		}
		return object;
	}

	/**
	 * Upserts each entity in one transaction. The submitted column is never written, so an update
	 * keeps its stored value and an insert gets the default 0. On any exception
	 * setTransactionSuccessful is skipped, so none of the rows in this call are committed.
	 */
	public void insertOrUpdateGiftList(List<GiftEntity> list) {
		SQLiteDatabase database = null;
		try {
			database = mDatabaseProxy.openDatabase();
			database.beginTransaction();
			ContentValues values = new ContentValues();
			for (GiftEntity object : list) {
				// The values object is reused, so it is cleared each time to stop the previous
				// entity's package value from leaking into this update.
				values.clear();
				values.put(GameDBOpenHelper.COLUMN_INDEX, object.getIndex());
				values.put(GameDBOpenHelper.COLUMN_TITLE, object.getTitle());
				values.put(GameDBOpenHelper.COLUMN_DETAILS, object.getDetails());
				values.put(GameDBOpenHelper.COLUMN_ICON, object.getIconPath());
				values.put(GameDBOpenHelper.COLUMN_POSTER, object.getPosterPath());
				values.put(GameDBOpenHelper.COLUMN_URL, object.getMarketUrl());
				values.put(GameDBOpenHelper.COLUMN_VERSION, object.getVersion());
				values.put(GameDBOpenHelper.COLUMN_TYPE, object.getAppType());

				values.put(GameDBOpenHelper.COLUMN_CLICK, object.getClickCount());
				values.put(GameDBOpenHelper.COLUMN_RATE, object.getRateCount());
				values.put(GameDBOpenHelper.COLUMN_DIALOG, object.getDialogCount());
				values.put(GameDBOpenHelper.COLUMN_LIST, object.getListCount());

				// Tries an update keyed on package first. The package value is added only when
				// inserting, which works because that column is unique and not null.
				int updateCount = database.update(GameDBOpenHelper.TABLE_GIFT, values,
						GameDBOpenHelper.COLUMN_PACKAGE + "=?", new String[] { object.getPackageName() });
				if (updateCount <= 0) {
					values.put(GameDBOpenHelper.COLUMN_PACKAGE, object.getPackageName());
					database.insert(GameDBOpenHelper.TABLE_GIFT, null, values);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			GLog.e("GameDBManager", e);
		} finally {
			DBUtil.endTransaction(database);
			mDatabaseProxy.closeDatabase();
		}
	}

	/**
	 * The updater supplies the table name, the values, the where clause and its arguments. This
	 * method only opens the database, runs the update and closes the database.
	 */
	public void updateGift(GiftEntity entity, IUpdater<GiftEntity> updater) {
		try {
			SQLiteDatabase database = mDatabaseProxy.openDatabase();
			ContentValues values = new ContentValues();
			updater.fillContentValues(values, entity);
			database.update(updater.getDBName(),values, updater.getWhereCause(entity),updater.getWhereArgs(entity));
		} catch (Exception e) {
			GLog.e("GameDBManager", e);
		}finally {
			mDatabaseProxy.closeDatabase();
		}
	}

}
