/*
 * Defines one schema version step linked to its predecessor by getPreviousVersion; createDBVersion
 * returns the newest step, and onUpgrade walks back from it.
 */
package net.calrorex.notes.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseDBVersion {

    public abstract void onCreateTables(Context context, SQLiteDatabase db);

    public abstract void onUpgradeDatabase(Context context, SQLiteDatabase db, int oldVersion,
                                           int newVersion);

    public static BaseDBVersion createDBVersion() {
        return new DBVersion4();
    }

    // Runs the upgrade step of every version newer than oldVersion, oldest first.
    public final void onUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        List<BaseDBVersion> dbs = new LinkedList<>();
        BaseDBVersion dbversion = this;
        // Stops at the first step not newer than oldVersion, or when the chain ends with null;
        // adding at index 0 puts the oldest step first. For example, from version 1 with
        // DBVersion3 the list becomes DBVersion2, then DBVersion3.
        while (oldVersion < dbversion.getVersion()) {
            dbs.add(0, dbversion);
            dbversion = dbversion.getPreviousVersion();
            if (dbversion == null) {
                break;
            }
        }
        for (BaseDBVersion temp : dbs) {
            temp.onUpgradeDatabase(context, db, oldVersion, newVersion);
        }
    }

    public abstract BaseDBVersion getPreviousVersion();

    public abstract int getVersion();
}
