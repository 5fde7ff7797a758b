/*
 * Adds schema version 3 on top of DBVersion2. It creates the widget and folder-cover tables if
 * they are absent, adds the favorite_note column, and moves each note's widget link from its notes
 * row into notewidget. The upgrade reads all notes and records 4x and 2x widgets through
 * insertWidget. It then asks those widget providers to update and passes the notes to the backup
 * and JSON conversion steps. getPreviousVersion links this step to DBVersion2, so an upgrade from
 * version 1 runs that step first.
 */
package net.calrorex.notes.database;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lb.library.DBUtil;
import com.lb.library.L;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.WidgetEntity;
import net.calrorex.notes.model.backup.BackupVersion2;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.TransformToJson;
import net.calrorex.notes.widget.EntityWidget;
import net.calrorex.notes.widget.ListWidget;
import net.calrorex.notes.widget.NoteWidgetProvider_4x;

public class DBVersion3 extends DBVersion2 {

    @Override
    public void onCreateTables(Context context, SQLiteDatabase db) {

        // super creates every table and seeds the rows, and its createNotesTable call already
        // dispatches to this class's override. The statements below use IF NOT EXISTS, so they
        // leave the existing tables untouched.
        super.onCreateTables(context, db);

        createNotesTable(db);

        createWidgetsTable(db);

        createFolderCoverTable(db);

    }

    @Override
    public void onUpgradeDatabase(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {

        if (oldVersion < 3) {

            // IF NOT EXISTS lets these run whether or not the tables came from an earlier step.
            createWidgetsTable(db);

            createFolderCoverTable(db);

            String sql = "ALTER TABLE notes ADD favorite_note integer default 0";

            db.execSQL(sql);

            PreferenceUtil.setDatabaseUpdate(context, true);

            // The query in updateNote names custom_sort, which exists here because the chain runs
            // DBVersion2's step first when starting from version 1.
            updateNote(context, db);

        }

    }

    @Override
    public BaseDBVersion getPreviousVersion() {
        // Returns a new DBVersion2 each time; onUpgrade follows this link to collect the older
        // steps.
        return new DBVersion2();
    }

    @Override
    public int getVersion() {
        return 3;
    }

    @Override
    protected void createNotesTable(SQLiteDatabase db) {

        String sql = "CREATE TABLE IF NOT EXISTS notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, folder_id INTEGER NOT NULL DEFAULT 0,title TEXT NOT NULL DEFAULT '',content TEXT NOT NULL DEFAULT '',created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),alert_date INTEGER NOT NULL DEFAULT 0,bg_color_id INTEGER NOT NULL DEFAULT 2,list_mode INTEGER NOT NULL DEFAULT 0,trash_date INTEGER NOT NULL DEFAULT 0,archive_date INTEGER NOT NULL DEFAULT 0,pin_date INTEGER NOT NULL DEFAULT 0,lock_date INTEGER NOT NULL DEFAULT 0,repeat_type INTEGER NOT NULL DEFAULT 0,widget_id INTEGER NOT NULL DEFAULT 0,pictures TEXT,widget_type INTEGER NOT NULL DEFAULT -1,custom_sort INTEGER NOT NULL DEFAULT 0,favorite_note INTEGER NOT NULL DEFAULT 0,unique(created_date, modified_date))";

        db.execSQL(sql);

    }

    private void updateNote(Context context, SQLiteDatabase db) {

        List<Note> noteList = new ArrayList<>();

        SqlStatement sqlStatement = new SqlStatement();

        // The column order must match the indexes that fillNoteFromCursor reads: 0 for _id through
        // 17 for custom_sort.
        String sql = "select notes._id, notes.folder_id, notes.title, notes.content, notes.created_date, notes.modified_date, notes.alert_date, notes.bg_color_id, notes.list_mode, notes.trash_date, notes.archive_date, notes.pin_date, notes.lock_date, notes.widget_id, notes.widget_type, notes.pictures, notes.repeat_type,notes.custom_sort from notes";

        sqlStatement.setSql(sql);

        Cursor cursor = null;

        try {

            cursor = db.rawQuery(sqlStatement.getSql(), sqlStatement.getData());

            if (cursor != null) {

                while (cursor.moveToNext()) {

                    Note note = fillNoteFromCursor(cursor);

                    noteList.add(note);

                }

            }

        } catch (Exception e) {

            // A failed read is logged only when L.isDebug is set, and whatever notes were read so
            // far still go on to the widget and backup steps.
            if (L.isDebug)

                Log.e("DBManager", "queryNotesByFolderId:" + e.getMessage());

        } finally {

            DBUtil.closeCursor(cursor);

        }

        insertData(context, noteList, db);

        BackupVersion2 backupVersion2 = new BackupVersion2();

        backupVersion2.backupUpGrade(noteList);

        List<Note> notes = new ArrayList<>();

        // TransformToJson receives its own list, though that list holds the same Note objects
        // passed to backupUpGrade.
        notes.addAll(noteList);

        new TransformToJson().execute(notes);

    }

    /**
     * Reads columns by position, so it depends on the select order in updateNote. custom_sort
     * lands in showType, the value SortByCustom orders by.
     */
    private static Note fillNoteFromCursor(Cursor cursor) {

        Note note = new Note();

        note.setId(cursor.getLong(0));

        note.setFolderId(cursor.getLong(1));

        note.setTitle(cursor.getString(2));

        note.setContent(cursor.getString(3));

        note.setCreatedDate(cursor.getLong(4));

        note.setModifiedDate(cursor.getLong(5));

        note.setAlertDate(cursor.getLong(6));

        note.setBgColorId(cursor.getInt(7));

        // list_mode 1 means list mode; any other value reads as false.
        note.setListMode(cursor.getInt(8) == 1);

        note.setTrashDate(cursor.getLong(9));

        note.setArchiveDate(cursor.getLong(10));

        note.setPinDate(cursor.getLong(11));

        note.setLockDate(cursor.getLong(12));

        note.setWidgetId(cursor.getInt(13));

        note.setWidgetType(cursor.getInt(14));

        note.setPictures(cursor.getString(15));

        note.setRepeatType(cursor.getInt(16));

        note.setShowType(cursor.getInt(17));

        return note;

    }

    @Override
    public void createWidgetsTable(SQLiteDatabase db) {

        String sql = "CREATE TABLE IF NOT EXISTS notewidget (_id INTEGER PRIMARY KEY AUTOINCREMENT, note_id INTEGER NOT NULL DEFAULT 0,folder_id INTEGER NOT NULL DEFAULT 0,widget_id INTEGER  UNIQUE NOT NULL,widget_type INTEGER NOT NULL DEFAULT -1)";

        db.execSQL(sql);

    }

    @Override
    public void createFolderCoverTable(SQLiteDatabase db) {

        String sql = "CREATE TABLE IF NOT EXISTS foldercover (_id INTEGER PRIMARY KEY AUTOINCREMENT, cover_path  TEXT NOT NULL,unique(cover_path))";

        db.execSQL(sql);

    }

    /**
     * Writes all entries in one transaction, reusing a single ContentValues that is cleared per
     * entry, and skips null entries. CONFLICT_REPLACE replaces any row with the same unique
     * widget_id, so repeated runs do not fail. An exception is logged, and the batch rolls back
     * because setTransactionSuccessful is never reached.
     */
    public void insertWidget(SQLiteDatabase db, List<WidgetEntity> list) {

        ContentValues values = new ContentValues();

        try {

            db.beginTransaction();

            for (WidgetEntity entity : list) {

                if (entity == null) continue;

                values.clear();

                values.put("note_id", entity.getNote_id());

                values.put("folder_id", entity.getFolder_id());

                values.put("widget_id", entity.getWidget_id());

                values.put("widget_type", entity.getWidget_type());

                db.insertWithOnConflict("notewidget", null, values, SQLiteDatabase.CONFLICT_REPLACE);

            }

            db.setTransactionSuccessful();

        } catch (Exception e) {

            L.e("ndiadahdasdh", e + "--");

            e.printStackTrace();

        } finally {

            if (db.inTransaction()) {

                db.endTransaction();

            }

        }

    }

    /**
     * Splits notes with a positive widget id into a type 1 (4x) list and a type 0 list; other
     * types, or ids of 0 or less, get no row. After both lists are stored, their ids go to the
     * matching providers and the list widget is told to refresh.
     */
    public void insertData(Context context, List<Note> noteList, SQLiteDatabase db) {

        List<WidgetEntity> list = new ArrayList<>();

        List<WidgetEntity> list4x = new ArrayList<>();

        if (noteList != null) {

            for (Note note : noteList) {

                if (note.getWidgetId() > 0 && note.getWidgetType() == 1) {

                    WidgetEntity widgetEntity4x = new WidgetEntity(note.getId(), note.getFolderId(), note.getWidgetId(), 1);

                    list4x.add(widgetEntity4x);

                } else if (note.getWidgetId() > 0 && note.getWidgetType() == 0) {

                    WidgetEntity widgetEntity2x = new WidgetEntity(note.getId(), note.getFolderId(), note.getWidgetId(), 0);

                    list.add(widgetEntity2x);

                }

            }

        }

        // Each call opens its own transaction, so a failure in one list does not undo the other.
        insertWidget(db, list4x);

        insertWidget(db, list);

        // The arrays are sized to the lists, so index i holds the widget id of entry i.
        int[] widgetIds = new int[list4x.size()];

        int[] widgetIds2x = new int[list.size()];

        for (int i = 0; i < list4x.size(); i++) {

            WidgetEntity entity = list4x.get(i);

            if (entity != null) {

                widgetIds[i] = entity.getWidget_id();

            }

        }

        for (int i = 0; i < list.size(); i++) {

            WidgetEntity entity = list.get(i);

            if (entity != null) {

                widgetIds2x[i] = entity.getWidget_id();

            }

        }

        updateWidget(context, widgetIds, 1);

        updateWidget(context, widgetIds2x, 0);

        ListWidget.sendRefreshBroadcast(context);

    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE with the given ids, to EntityWidget for type 0 or to
     * NoteWidgetProvider_4x for type 1. A null or empty array sends nothing, and setPackage limits
     * delivery to this app.
     */
    public void updateWidget(Context context, int[] widgetIds, int widgetType) {

        if (widgetIds != null && widgetIds.length > 0) {

            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

            if (widgetType == 0) {

                intent.setComponent(new ComponentName(context, EntityWidget.class));

            } else if (widgetType == 1) {

                intent.setComponent(new ComponentName(context, NoteWidgetProvider_4x.class));

            }

            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);

            intent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);

            intent.setPackage(context.getPackageName());

            context.sendBroadcast(intent);

        }

    }

}
