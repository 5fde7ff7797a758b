/*
 * Stores promoted-app records in one SQLite table named gift and reads them back as GiftEntity
 * objects. A lazily created singleton wraps the open helper in a DatabaseProxy. Each method that
 * touches the table opens the database through that proxy and closes it in a finally block, so
 * each call stands alone. Reads filter by a version string and add install and image-file state to
 * each row, while writes upsert by package name inside a transaction: they try an update first and
 * insert only when no row matched. Exceptions are logged and swallowed, so callers get 0, an empty
 * or partial list, or no write instead of an error.
 */
package com.prisario.appwall.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.GLog;
import com.prisario.appwall.util.GiftUtils;
import com.prisario.appwall.util.Utils;
import com.lb.library.ActivityLifecycle;
import com.lb.library.CollectionUtil;
import com.lb.library.DBUtil;
import com.lb.library.FileUtil;
import com.lb.library.IUpdater;
import com.lb.library.database.DatabaseProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GiftDBManager {

	/**
	 * Created on the first getInstance call, and the constructor takes its Context from
	 * ActivityLifecycle.get().getApplication().
	 */
	private static GiftDBManager instance;
	private DatabaseProxy mDatabaseProxy;

	/**
	 * 获取实例
	 */
	public static GiftDBManager getInstance() {
		// The outer null check skips locking once the manager exists, and the inner check under
		// the class lock keeps two racing threads from both constructing one.
		if (instance == null) {
			synchronized (GiftDBManager.class) {
				if (instance == null) {
					instance = new GiftDBManager();
				}
			}
		}
		return instance;
	}

	private GiftDBManager() {
		mDatabaseProxy = new DatabaseProxy(new GiftDBOpenHelper(ActivityLifecycle.get().getApplication()));
	}

	/**
	 * 查询推广数量
	 */
	public int queryCount(String version) {
		// Counts rows whose version column equals the given version, and returns 0 when no row
		// comes back or the query throws.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDatabaseProxy.openDatabase();
			cursor = db.rawQuery("select count(_id) from gift where version = ?",
					new String[] { version });
			// A count query yields a single row, so the first moveToNext lands on it, and the
			// fallback 0 below is reached only for a null cursor or a failed query.
			if (cursor != null && cursor.moveToNext()) {
				return cursor.getInt(0);
			}
		}
		catch (Exception e) {
			GLog.e("GameDBManager", e);
		}
		finally {
			// This block also runs after the return inside the try, so the cursor and database are
			// released on the success path too.
			DBUtil.closeCursor(cursor);
			mDatabaseProxy.closeDatabase();
		}
		return 0;
	}

	/**
	 * 查询列表
	 */
	public List<GiftEntity> queryGiftList(Context context, String version) {
		// The list is created before the try, so rows parsed before an exception are still
		// returned.
		List<GiftEntity> gifEntities = new ArrayList<GiftEntity>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDatabaseProxy.openDatabase();
			cursor = db.rawQuery("select * from gift where version = ? order by _index asc",
					new String[] { version });
			GiftEntity giftEntity;
			if (cursor != null) {
				// setIndex below overwrites the parsed _index with the row's position in this
				// sorted result, so stored values 3, 7, 9 become 0, 1, 2.
				int index = 0;
				while (cursor.moveToNext()) {
					giftEntity = parseCursor(cursor);
					giftEntity.setIndex(index);
					// The installed and image-loaded flags are worked out on each call from the
					// device and the file system, and are never read from the table.
					giftEntity.setInstalled(
							Utils.isPackageInstalled(context, giftEntity.getPackageName()));
					giftEntity.setIconLoaded(
							FileUtil.exists(GiftUtils.getImagePath(giftEntity.getIconPath())));
					// The poster is optional: a null poster path gives posterLoaded false without
					// any file check, while the icon path is always passed to getImagePath.
					giftEntity.setPosterLoaded(giftEntity.getPosterPath() != null
							&& FileUtil.exists(
									GiftUtils.getImagePath(giftEntity.getPosterPath())));
					index++;
					gifEntities.add(giftEntity);
				}
			}
		}
		catch (Exception e) {
			GLog.e("GiftDBManager", e);
		}
		finally {
			DBUtil.closeCursor(cursor);
			mDatabaseProxy.closeDatabase();
		}
		// Localized titles and descriptions are filled in after the database is closed, and only
		// when at least one row was read.
		if (!gifEntities.isEmpty()) {
			GiftLanguageHelper.fillTitleAndDescriptionLanguage(context, gifEntities);
		}
		return gifEntities;
	}

	/**
	 * 解析cursor，获取GiftEntity
	 */
	private GiftEntity parseCursor(Cursor cursor) {
		// Maps one row to a GiftEntity by column name; submitted is stored as an integer and any
		// nonzero value reads as true.
		GiftEntity gift = new GiftEntity();
		gift.setIndex(cursor.getInt(cursor.getColumnIndex("_index")));
		gift.setPackageName(cursor.getString(cursor.getColumnIndex("package")));
		gift.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		gift.setDetails(cursor.getString(cursor.getColumnIndex("details")));
		gift.setIconPath(cursor.getString(cursor.getColumnIndex("icon")));
		gift.setPosterPath(cursor.getString(cursor.getColumnIndex("poster")));
		gift.setMarketUrl(cursor.getString(cursor.getColumnIndex("url")));
		gift.setVersion(cursor.getString(cursor.getColumnIndex("version")));
		gift.setClickCount(cursor.getInt(cursor.getColumnIndex("clicked")));
		gift.setSumbitted(cursor.getInt(cursor.getColumnIndex("submitted")) != 0);
		gift.setRateCount(cursor.getInt(cursor.getColumnIndex("r_count")));
		gift.setDialogCount(cursor.getInt(cursor.getColumnIndex("d_count")));
		gift.setListCount(cursor.getInt(cursor.getColumnIndex("l_count")));
		gift.setSideCount(cursor.getInt(cursor.getColumnIndex("s_count")));
		gift.setInterstitialCount(cursor.getInt(cursor.getColumnIndex("i_count")));
		// When getColumnIndex returns -1 for type, the app type is left unset instead of being
		// read from column -1.
		int index = cursor.getColumnIndex("type");
		if (index != -1) {
			gift.setAppType(cursor.getString(index));
		}
		return gift;
	}

	/**
	 * 新增或更新推广列表
	 */
	public void insertOrUpdateGiftList(List<GiftEntity> gameEntities, boolean updateSubmitted,
			boolean updateCounts) {
		// Upserts each entity in one transaction, keyed on package name. updateSubmitted and
		// updateCounts decide whether the submitted flag and the clicked and *_count columns are
		// written; when they are false, an update leaves those columns unchanged and an insert
		// gets their schema default of 0.
		SQLiteDatabase db = null;
		try {
			db = mDatabaseProxy.openDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();
			GiftEntity gameEntity;
			for (Iterator<GiftEntity> iterator = gameEntities.iterator(); iterator.hasNext();) {
				gameEntity = iterator.next();
				// values is reused across entities, so it is cleared on each pass, or the package
				// key added for an earlier insert would carry into the next update.
				values.clear();
				values.put("_index", gameEntity.getIndex());
				values.put("title", gameEntity.getTitle());
				values.put("details", gameEntity.getDetails());
				values.put("icon", gameEntity.getIconPath());
				values.put("poster", gameEntity.getPosterPath());
				values.put("url", gameEntity.getMarketUrl());
				values.put("version", gameEntity.getVersion());
				values.put("type", gameEntity.getAppType());
				if (updateSubmitted) {
					values.put("submitted", gameEntity.isSumbitted() ? 1 : 0);
				}
				if (updateCounts) {
					values.put("clicked", gameEntity.getClickCount());
					values.put("r_count", gameEntity.getRateCount());
					values.put("d_count", gameEntity.getDialogCount());
					values.put("l_count", gameEntity.getListCount());
					values.put("s_count", gameEntity.getSideCount());
					values.put("i_count", gameEntity.getInterstitialCount());
				}
				// package is UNIQUE in the schema, so at most one row matches and updateCount is 0
				// or 1.
				int updateCount = db.update("gift", values, "package=?",
						new String[] { gameEntity.getPackageName() });
				if (updateCount <= 0) {
					// The package is added only for the insert, because the update already matched
					// on it.
					values.put("package", gameEntity.getPackageName());
					db.insert("gift", null, values);
				}
			}

			// This line is reached only when the loop finishes; an exception skips it, and ending
			// the transaction without this mark rolls back every row written by this call.
			db.setTransactionSuccessful();
		}
		catch (Exception e) {
			GLog.e("GiftDBManager", e);
		}
		finally {
			DBUtil.endTransaction(db);
			mDatabaseProxy.closeDatabase();
		}
	}

	/**
	 * A single update whose table, values and where clause all come from the updater, with no
	 * transaction and no insert, so an entity with no matching row changes nothing.
	 */
	public void updateGift(GiftEntity gameEntity, IUpdater<GiftEntity> updater) {
		SQLiteDatabase db = null;
		try {
			db = mDatabaseProxy.openDatabase();
			ContentValues values = new ContentValues();
			updater.fillContentValues(values, gameEntity);
			db.update(updater.getDBName(), values, updater.getWhereCause(gameEntity),
					updater.getWhereArgs(gameEntity));
		}
		catch (Exception e) {
			GLog.e("GiftDBManager", e);
		}
		finally {
			mDatabaseProxy.closeDatabase();
		}
	}

	/**
	 * The list form runs every update in one transaction and returns at once when
	 * CollectionUtil.length reports 0.
	 */
	public void updateGift(List<GiftEntity> gameEntities, IUpdater<GiftEntity> updater) {
		if (CollectionUtil.length(gameEntities) == 0) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = mDatabaseProxy.openDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();
			for (GiftEntity gameEntity : gameEntities) {
				// Clearing stops a column filled for one entity from being written again for the
				// next.
				values.clear();
				updater.fillContentValues(values, gameEntity);
				db.update(updater.getDBName(), values, updater.getWhereCause(gameEntity),
						updater.getWhereArgs(gameEntity));
			}
			db.setTransactionSuccessful();

		}
		catch (Exception e) {
			GLog.e("GiftDBManager", e);
		}
		finally {
			DBUtil.endTransaction(db);
			mDatabaseProxy.closeDatabase();
		}
	}

	/**
	 * 新增或更新推广列表
	 */
	public void insertOrUpdateGiftList(List<String> clickedPackages,
			List<String> submittedPackages) {
		// Flags packages as clicked or submitted, and creates bare rows for packages not yet in
		// the table.
		SQLiteDatabase db = null;
		try {
			db = mDatabaseProxy.openDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();
			int updateCount;
			for (String clickedPackage : clickedPackages) {
				values.clear();
				// clicked is set to 1, not incremented, so an existing count of 5 is replaced by
				// 1.
				values.put("clicked", 1);
				updateCount = db.update("gift", values, "package=?",
						new String[] { clickedPackage });
				if (updateCount <= 0) {
					// A new row gets only the package and this flag; other columns take schema
					// defaults, and its null version never matches the version = ? filter in the
					// queries above.
					values.put("package", clickedPackage);
					db.insert("gift", null, values);
				}
			}
			// A package in both lists ends with clicked 1 and submitted 1, because this update
			// finds the row inserted by the first loop.
			for (String submittedPackage : submittedPackages) {
				values.clear();
				values.put("submitted", 1);
				updateCount = db.update("gift", values, "package=?",
						new String[] { submittedPackage });
				if (updateCount <= 0) {
					values.put("package", submittedPackage);
					db.insert("gift", null, values);
				}
			}
			db.setTransactionSuccessful();

		}
		catch (Exception e) {
			GLog.e("GiftDBManager", e);
		}
		finally {
			DBUtil.endTransaction(db);
			mDatabaseProxy.closeDatabase();
		}
	}

}
