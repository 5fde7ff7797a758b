/*
 * Null-tolerant cleanup for SQLite work: ending a transaction and closing a cursor, each skipped
 * when there is nothing to act on.
 */
package com.lb.library;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBUtil {

    /**
     * Ends the transaction, ignoring a database that is null or already closed.
     */
    public static void endTransaction(SQLiteDatabase db) {
        if (db != null) {
            try {
                // Any exception from ending the transaction is logged and swallowed, so callers
                // can use this in a finally block without masking the original error.
                db.endTransaction();
            } catch (Exception e) {
                L.e("DBUtil", e);
            }
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
