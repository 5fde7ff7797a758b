/*
 * Shares one SQLiteDatabase between callers through a reference count guarded by a lock. The first
 * openDatabase opens the database, and the matching last closeDatabase closes it. Every
 * openDatabase must be paired with one closeDatabase; otherwise the database stays open or closes
 * under other users.
 */
package com.lb.library.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lb.library.L;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseProxy {
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private final Object mLock = new Object();
    private SQLiteDatabase mDatabase;
    private final SQLiteOpenHelper mSQLiteOpenHelper;

    public DatabaseProxy(SQLiteOpenHelper mSQLiteOpenHelper) {
        this.mSQLiteOpenHelper = mSQLiteOpenHelper;
    }

    public SQLiteDatabase openDatabase() {
        synchronized (mLock) {
            // Only the step of the count from 0 to 1 opens the database; later callers get the
            // same instance. If opening for writing throws, a readable database is used instead.
            if (mOpenCounter.incrementAndGet() == 1) {
                try {
                    // Opening new database
                    mDatabase = mSQLiteOpenHelper.getWritableDatabase();
                } catch (Exception e) {
                    mDatabase = mSQLiteOpenHelper.getReadableDatabase();
                }
            }
            return mDatabase;
        }
    }

    public void closeDatabase() {
        synchronized (mLock) {
            // Closes only when the count returns to 0; for example, after two opens the second
            // close closes it. Errors on close are logged, not rethrown.
            if (mOpenCounter.decrementAndGet() == 0) {
                // Closing database
                try {
                    if (mDatabase != null) {
                        mDatabase.close();
                    }
                } catch (Exception e) {
                    L.e(DatabaseProxy.class.getSimpleName(), e);
                }
            }
        }
    }
}
