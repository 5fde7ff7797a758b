/*
 * Builds the oldest schema in the version chain and carries notes from version 1 into the newer
 * markup format. On a new database it creates the notes, notes_folder, notewidget and foldercover
 * tables, then seeds one note and one folder. On upgrade from version 1 it adds the custom_sort
 * column, then rewrites each note's content and remaps its colour id. The static modifyData and
 * updateColorIndex helpers do that text and colour conversion.
 */
package net.calrorex.notes.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.util.RichUtils;
import com.lb.library.ActivityLifecycle;
import com.lb.library.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.calrorex.notes.entity.Note;
import net.calrorex.notes.tool.NoteUtils;

import tool.notepad.notes.notebooks.R;

public class DBVersion2 extends BaseDBVersion {

    @Override
    public void onCreateTables(Context context, SQLiteDatabase db) {

        createNotesTable(db);

        createNotesFolderTable(db);

        createWidgetsTable(db);

        createFolderCoverTable(db);

        // Seed rows come after all tables exist. The note's folder_id of 1 is the _id that the
        // first insert into the new notes_folder table receives, and no foreign key ties the two,
        // so the order of the two inserts does not matter.
        addDefaultNotes(db);

        addDefaultFolder(db);

    }

    @Override
    public void onUpgradeDatabase(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {

        if (oldVersion < 2) {

            // Rows from version 1 get custom_sort 0 through the column default.
            String sql = "ALTER TABLE notes ADD custom_sort integer default 0";

            db.execSQL(sql);

            modifyEnterLose(db);

        }

    }

    @Override
    public BaseDBVersion getPreviousVersion() {
        // Returning null ends BaseDBVersion.onUpgrade's walk back through the chain, making this
        // the oldest step.
        return null;
    }

    @Override
    public int getVersion() {
        return 2;
    }

    /**
     * DBVersion3 overrides this, and the call in onCreateTables then reaches the override through
     * dynamic dispatch.
     */
    protected void createNotesTable(SQLiteDatabase db) {

        // The unique pair of created and modified dates rejects a second note with identical
        // timestamps. The defaults store the current time in milliseconds, but only to whole
        // seconds, since strftime('%s') counts seconds.
        String sql = "CREATE TABLE IF NOT EXISTS notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, folder_id INTEGER NOT NULL DEFAULT 0,title TEXT NOT NULL DEFAULT '',content TEXT NOT NULL DEFAULT '',created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),alert_date INTEGER NOT NULL DEFAULT 0,bg_color_id INTEGER NOT NULL DEFAULT 2,list_mode INTEGER NOT NULL DEFAULT 0,trash_date INTEGER NOT NULL DEFAULT 0,archive_date INTEGER NOT NULL DEFAULT 0,pin_date INTEGER NOT NULL DEFAULT 0,lock_date INTEGER NOT NULL DEFAULT 0,repeat_type INTEGER NOT NULL DEFAULT 0,widget_id INTEGER NOT NULL DEFAULT 0,pictures TEXT,widget_type INTEGER NOT NULL DEFAULT -1,custom_sort INTEGER NOT NULL DEFAULT 0,favorite_note INTEGER NOT NULL DEFAULT 0,unique(created_date, modified_date))";

        db.execSQL(sql);

    }

    private void createNotesFolderTable(SQLiteDatabase db) {

        String sql = "CREATE TABLE IF NOT EXISTS notes_folder (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL DEFAULT '',created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),lock_date INTEGER NOT NULL DEFAULT 0,cover_path TEXT,cover_id INTEGER NOT NULL DEFAULT -1,sorting_time INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),widget_id TEXT,trash_date INTEGER NOT NULL DEFAULT 0,unique(created_date, modified_date))";

        db.execSQL(sql);

    }

    public void createWidgetsTable(SQLiteDatabase db) {

        String sql = "CREATE TABLE IF NOT EXISTS notewidget (_id INTEGER PRIMARY KEY AUTOINCREMENT, note_id INTEGER NOT NULL DEFAULT 0,folder_id INTEGER NOT NULL DEFAULT 0,widget_id INTEGER  UNIQUE NOT NULL,widget_type INTEGER NOT NULL DEFAULT -1)";

        db.execSQL(sql);

    }

    public void createFolderCoverTable(SQLiteDatabase db) {

        // cover_path is unique, so the same cover path is stored only once.
        String sql = "CREATE TABLE IF NOT EXISTS foldercover (_id INTEGER PRIMARY KEY AUTOINCREMENT, cover_path  TEXT NOT NULL,unique(cover_path))";

        db.execSQL(sql);

    }

    private void addDefaultNotes(SQLiteDatabase db) {

        List<BaseEntity> entities = new ArrayList<>();

        BaseEntity baseEntity = new BaseEntity();

        baseEntity.setContent(ActivityLifecycle.get().getApplication().getString(R.string.default_note));

        entities.add(baseEntity);

        long time = System.currentTimeMillis();

        ContentValues values = new ContentValues();

        // Content is stored as the JSON list of rich-text entities; here that list is one entity
        // holding the localised default text.
        values.put("content", RichUtils.transformToJson(entities));

        values.put("created_date", time);

        values.put("modified_date", time);

        values.put("folder_id", 1);

        db.insert("notes", null, values);

    }

    private void addDefaultFolder(SQLiteDatabase db) {

        long time = System.currentTimeMillis();

        ContentValues folderValues = new ContentValues();

        folderValues.put("title",

                ActivityLifecycle.get().getApplication().getResources().getString(R.string.default_folder_name));

        folderValues.put("created_date", time);

        folderValues.put("modified_date", time);

        // sorting_time starts equal to the creation time.
        folderValues.put("sorting_time", time);

        folderValues.put("cover_id", 8);

        db.insert("notes_folder", null, folderValues);

    }

    /**
     * Reads every note first and builds each new content in memory, then writes all the updates in
     * one transaction. Any exception is only printed, so the upgrade carries on without
     * rethrowing.
     */
    private void modifyEnterLose(SQLiteDatabase db) {

        List<Note> notes = new ArrayList<>();

        Cursor cursor = null;

        try {

            cursor = db.rawQuery("select _id, content, list_mode,pictures,bg_color_id from notes", null);

            if (cursor != null) {

                while (cursor.moveToNext()) {

                    Note note = new Note();

                    note.setId(cursor.getInt(cursor.getColumnIndex("_id")));

                    String content = cursor.getString(cursor.getColumnIndex("content"));

                    String pictures = cursor.getString(cursor.getColumnIndex("pictures"));

                    int color = cursor.getInt(cursor.getColumnIndex("bg_color_id"));

                    // Old colour indices are remapped, e.g. 1 becomes 4; see updateColorIndex.
                    note.setBgColorId(updateColorIndex(color));

                    StringBuilder stringBuilder = new StringBuilder();

                    // Pictures are '&'-separated names, and each becomes an img tag placed before
                    // the text.
                    if (!TextUtils.isEmpty(pictures)) {

                        String[] pics = pictures.split("&");

                        for (String pic : pics) {

                            stringBuilder.append("<img src=\"").append(NoteUtils.getImagePath(pic)).append("\"/>");

                        }

                    }

                    // list_mode 1 marks a checklist, which is converted line by line; other text
                    // keeps its line breaks as <br>.
                    if (cursor.getInt(cursor.getColumnIndex("list_mode")) == 1) {

                        stringBuilder.append(modifyData(content));

                    } else {

                        content = content.replace("\n", "<br>");

                        stringBuilder.append(content);

                    }

                    note.setContent(stringBuilder.toString());

                    notes.add(note);

                }

            }

            try {

                db.beginTransaction();

                for (Note note : notes) {

                    ContentValues values = new ContentValues();

                    values.put("content", note.getContent());

                    values.put("bg_color_id", note.getBgColorId());

                    String selection = "_id = ?";

                    String[] selectionArgs = new String[]{String.valueOf(note.getId())};

                    db.update("notes", values, selection, selectionArgs);

                }

                db.setTransactionSuccessful();

            } catch (Exception e) {

                e.printStackTrace();

            } finally {

                // Without setTransactionSuccessful every update rolls back. The inTransaction
                // check ends the transaction only if beginTransaction got that far.
                if (db.inTransaction()) {

                    db.endTransaction();

                }

            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            DBUtil.closeCursor(cursor);

        }

    }

    /**
     * Splits checklist text around img tags: each tag is copied as it is, and each non-empty line
     * between tags becomes a list element. Take text a, a newline, <img src="x"/>, then b. The tag
     * starts at 2, so a becomes one element, the tag is copied, index moves to the tag's end, and
     * the tail b becomes a second element.
     */
    public static String modifyData(String content) {

        StringBuilder sb = new StringBuilder();

        // The lazy groups make each match end at the first "/>, and since . skips newlines, a tag
        // never spans lines.
        Pattern pattern = Pattern.compile("<img.*?src=\"(.*?)\"/>");

        Matcher matcher = pattern.matcher(content);

        int index = 0;

        while (matcher.find()) {

            // Text before the first tag, or between two tags, is handled only when there is some;
            // the blank lines that split produces are dropped below.
            if (matcher.start() != 0 && matcher.start() > index) {

                String str = content.substring(index, matcher.start());

                String[] lines = str.split("\n");

                for (String line : lines) {

                    if (!line.equals("")) {

                        modifyData(sb, line);

                    }

                }

            }

            sb.append(content.substring(matcher.start(), matcher.end()));

            index = matcher.end();

        }

        // Anything after the last tag, or the whole text if there was no tag, is handled the same
        // way.
        if (index != content.length()) {

            String lastStr = content.substring(index, content.length());

            String[] lastLines = lastStr.split("\n");

            for (String line : lastLines) {

                if (!line.equals("")) {

                    modifyData(sb, line);

                }

            }

        }

        return sb.toString();

    }

    /**
     * Appends one list element. A line containing "√ " is checked and one containing "□ " is
     * unchecked; either mark drops the first two characters, so "√ milk" gives checkBox=true
     * content="milk". Lines without a mark become unchecked, with the text unchanged.
     */
    public static void modifyData(StringBuilder sb, String line) {

        sb.append("<prisario-note-list ");

        if (line.contains("√ ")) {

            sb.append("checkBox=true ");

            line = line.substring(2, line.length());

        } else if (line.contains("□ ")) {

            sb.append("checkBox=false ");

            line = line.substring(2, line.length());

        } else {

            sb.append("checkBox=false ");

        }

        sb.append("content=\"").append(line).append("\"/>");

    }

    /**
     * Maps colour indices from the old schema: 0 to 2, 1 to 4, 2 to 8 and 3 to 3. Any other value
     * falls through to 0.
     */
    public static int updateColorIndex(int originalColor) {

        int colorIndex = 0;

        switch (originalColor) {

            case 0:

                colorIndex = 2;

                break;

            case 1:

                colorIndex = 4;

                break;

            case 2:

                colorIndex = 8;

                break;

            case 3:

                colorIndex = 3;

                break;

        }

        return colorIndex;

    }

}
