/*
 * Opens note.db at schema version 4 and hands table creation and upgrades to the version chain
 * from BaseDBVersion.createDBVersion.
 */
package net.calrorex.notes.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private final Context mContext;

    private final BaseDBVersion mDBVersion = BaseDBVersion.createDBVersion();

    DBHelper(Context context) {

        super(context, "note.db", null, 4);

        mContext = context;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mDBVersion.onCreateTables(mContext, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this when the stored version is below 4, and both numbers go on
        // to the chain.
        mDBVersion.onUpgrade(mContext, db, oldVersion, newVersion);
    }

}
