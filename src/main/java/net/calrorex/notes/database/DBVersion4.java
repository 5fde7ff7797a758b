/*
 * Defines schema version 4 of the notes database, which adds a custom_path text column to the
 * notes table. createNotesTable builds the whole table for a fresh install, while
 * onUpgradeDatabase alters an existing table for any older version. Only when the old version
 * equals the one reported by getPreviousVersion() does updateNote read every note back out. Those
 * notes then go in turn to the inherited insertData, to a BackupVersion2 upgrade backup and to a
 * TransformToJson run. getVersion and getPreviousVersion link this step to DBVersion3.
 */
package net.calrorex.notes.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lb.library.DBUtil;
import com.lb.library.L;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.entity.Note;
import net.calrorex.notes.model.backup.BackupVersion2;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.TransformToJson;

/**
 * 对应数据库版本4主要是添加自定义路径
 */

public class DBVersion4 extends DBVersion3{

    @Override
    public void onCreateTables(Context context, SQLiteDatabase db) {
        super.onCreateTables(context, db);
        
    }

    @Override
    protected void createNotesTable(SQLiteDatabase db) {
        // Date columns default to the current Unix time in seconds times 1000, so a seconds value
        // of 100 is stored as 100000. The unique(created_date, modified_date) rule rejects a row
        // whose two dates both match an existing row, so two rows inserted in the same second with
        // defaulted dates collide.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS notes (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " folder_id INTEGER NOT NULL DEFAULT 0,"               // 文件夹ID
                        + "title TEXT NOT NULL DEFAULT '',"                      // 标题
                        + "content TEXT NOT NULL DEFAULT '',"                    // 内容
                        + "created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"      //创建时间
                        + "modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"     //修改时间
                        + "alert_date INTEGER NOT NULL DEFAULT 0,"                //提醒时间
                        + "bg_color_id INTEGER NOT NULL DEFAULT 2,"              //编辑背景
                        + "custom_path TEXT NOT NULL DEFAULT '',"                //自定义路径
                        + "list_mode INTEGER NOT NULL DEFAULT 0,"                //列表模式
                        + "trash_date INTEGER NOT NULL DEFAULT 0,"               //垃圾删除时间
                        + "archive_date INTEGER NOT NULL DEFAULT 0,"             //归档日期
                        + "pin_date INTEGER NOT NULL DEFAULT 0,"                 //置顶日期
                        + "lock_date INTEGER NOT NULL DEFAULT 0,"                //加锁日期
                        + "repeat_type INTEGER NOT NULL DEFAULT 0,"              //重复类型
                        + "widget_id INTEGER NOT NULL DEFAULT 0,"                //小组件ID
                        + "pictures TEXT,"                                       //图片地址
                        + "widget_type INTEGER NOT NULL DEFAULT -1,"             //小组件类型
                        + "custom_sort INTEGER NOT NULL DEFAULT 0,"
                        + "favorite_note INTEGER NOT NULL DEFAULT 0,"
                        + "unique(created_date, modified_date)"
                        + ")");
    }

    @Override
    public void onUpgradeDatabase(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every older version takes this path; the ADD COLUMN default of '' fills custom_path for
        // rows already present, which satisfies NOT NULL.
        if(oldVersion < 4) {
            db.execSQL("ALTER TABLE notes ADD custom_path text NOT NULL DEFAULT ''");
            // The upgrade flag is stored even when updateNote is skipped below.
            PreferenceUtil.setDatabaseUpdate(context,true);
            // Only a direct upgrade from the previous version reads notes back; if
            // getPreviousVersion() reports 3, an upgrade from 2 adds the column and sets the flag
            // but skips updateNote.
            if(oldVersion==getPreviousVersion().getVersion()){
                updateNote(context,db);
            }
        }
    }
    private void updateNote(Context context,SQLiteDatabase db){
        List<Note> noteList = new ArrayList<>();
        // The column order of this select fixes the positional indexes that fillNoteFromCursor
        // reads.
        String sql="select "
                +"notes._id, notes.folder_id, notes.title, notes.content, notes.created_date, notes.modified_date, notes.alert_date, notes.bg_color_id, notes.list_mode, notes.trash_date, notes.archive_date, notes.pin_date"
                +", notes.lock_date, notes.widget_id, notes.widget_type, notes.pictures, notes.repeat_type,notes.custom_sort,notes.favorite_note,notes.custom_path"
                +" from notes";
        SqlStatement statement= new SqlStatement();
        statement.setSql(sql);
        Cursor c=null;
        // A failure while querying or reading is only logged, and only when L.isDebug is set;
        // notes read before the failure stay in noteList and the steps after the try still run.
        try {
            c = db.rawQuery(statement.getSql(), statement.getData());
            if (c != null) {
                while (c.moveToNext()) {
                    Note entity = fillNoteFromCursor(c);
                    noteList.add(entity);
                }
            }
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", "queryNotesByFolderId:" + e.getMessage());
            }
        }finally {
            // Runs on success and failure alike, so c may still be null here when rawQuery threw.
            DBUtil.closeCursor(c);
        }
        // These three steps run even when noteList is empty.
        insertData(context,noteList,db);
        new BackupVersion2().backupUpGrade(noteList);
        // TransformToJson gets its own list object holding the same Note instances, so adding or
        // removing entries there does not change noteList.
        List<Note> transformResultList = new ArrayList<>();
        transformResultList.addAll(noteList);
        new TransformToJson().execute(transformResultList);
    }
    /**
     * {@link DBManager#_id}，
     * {@link DBManager#FOLDER_ID}，
     * {@link DBManager#TITLE}，
     * {@link DBManager#CONTENT}，
     * {@link DBManager#CREATED_DATE}，
     * {@link DBManager#MODIFIED_DATE}，
     * {@link DBManager#ALERT_DATE}，
     * {@link DBManager#BG_COLOR_ID}，
     * {@link DBManager#LIST_MODE}，
     * {@link DBManager#TRASH_DATE}，
     * {@link DBManager#ARCHIVE_DATE}，
     * {@link DBManager#PIN_DATE}，
     * {@link DBManager#LOCK_DATE}，
     * {@link DBManager#WIDGET_ID}，
     * {@link DBManager#WIDGET_TYPE}，
     * {@link DBManager#PICTURES}，
     * {@link DBManager#REPEAT_TYPE}，
     * */
    private static  Note fillNoteFromCursor(Cursor c){
        // Reads positional columns 0 to 18; custom_path (19) is selected but not copied into the
        // note.
        Note note=new Note();
        note.setId(c.getLong(0));
        note.setFolderId(c.getLong(1));
        note.setTitle(c.getString(2));
        note.setContent(c.getString(3));
        note.setCreatedDate(c.getLong(4));
        note.setModifiedDate(c.getLong(5));
        note.setAlertDate(c.getLong(6));
        note.setBgColorId(c.getInt(7));
        // Only a stored 1 becomes true; 0 or any other integer gives false, and favorite_note
        // below is converted the same way.
        note.setListMode(c.getInt(8)==1);
        note.setTrashDate(c.getLong(9));
        note.setArchiveDate(c.getLong(10));
        note.setPinDate(c.getLong(11));
        note.setLockDate(c.getLong(12));
        note.setWidgetId(c.getInt(13));
        note.setWidgetType(c.getInt(14));
        note.setPictures(c.getString(15));
        note.setRepeatType(c.getInt(16));
        note.setShowType(c.getInt(17));
        note.setFavorite(c.getInt(18) == 1);
        return note;
    }
    @Override
    public BaseDBVersion getPreviousVersion() {
        // Returns a new instance on each call; onUpgradeDatabase compares oldVersion with its
        // getVersion().
        return new DBVersion3();
    }

    @Override
    public int getVersion() {
        return 4;
    }
}
