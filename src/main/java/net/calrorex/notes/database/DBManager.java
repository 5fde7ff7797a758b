/*
 * Stores and reads the notes app's SQLite data: notes, note folders, widget-to-note links and
 * custom folder covers, all through one shared DBHelper database. Each operation calls
 * openDatabase, works on the returned handle, and calls closeDatabase in a finally block. A
 * reference count keeps one connection shared while calls overlap and closes it when the last
 * caller finishes. Note rows are turned into Note objects by NoteUtils.fillNoteFromCursor, and
 * folder rows are mapped column by column into NoteFolder. Most methods catch database errors, log
 * them only in debug builds, and return an empty list, null, 0 or false instead of throwing.
 */
package net.calrorex.notes.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.lb.library.ActivityLifecycle;
import com.lb.library.DBUtil;
import com.lb.library.L;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.calrorex.notes.entity.CoverEntity;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.event.NoteListChangedEvent;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PreferenceUtil;

/**
 * Process-wide access point for the notes database; callers get it through getInstance and never
 * construct it directly.
 */
public class DBManager {

    // Column list read by NoteUtils.fillNoteFromCursor
    private static final String SELECT_NOTES_QUERY = "notes._id, notes.folder_id, notes.title, notes.content, notes.created_date, notes.modified_date, notes.alert_date, notes.bg_color_id, notes.list_mode, notes.trash_date, notes.archive_date, notes.pin_date, notes.lock_date, notes.widget_id, notes.widget_type, notes.pictures, notes.repeat_type,notes.custom_sort,notes.favorite_note,notes.custom_path";

    /**
     * Column order here fixes the cursor indexes 0 to 9 that every folder reader below uses, from
     * _id at 0 to trash_date at 9, so reordering this string changes what those readers load.
     */
    private static final String SELECT_FOLDERS_QUERY = "_id, title, created_date, modified_date, lock_date, cover_path, cover_id, widget_id, sorting_time, trash_date";

    /**
     * Number of openDatabase calls not yet matched by closeDatabase; the shared connection is
     * opened when it rises to 1 and closed when it falls back to 0.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    /**
     * Lazily created single instance, built on the first getInstance call.
     */
    private static DBManager instance;

    /**
     * Shared handle returned by openDatabase; several methods use this field directly after
     * calling openDatabase, so it must be set by that call first.
     */
    private SQLiteDatabase mDatabase;
    /**
     * Helper bound to the application context taken from ActivityLifecycle, so the instance is not
     * tied to any single activity.
     */
    private final DBHelper mHelper;

    /**
     * Private so the only instance comes from getInstance; needs ActivityLifecycle to already know
     * the application.
     */
    private DBManager() {
        mHelper = new DBHelper(ActivityLifecycle.get().getApplication());
    }

    /**
     * Checks for an instance without locking, then checks again inside the class lock, so two
     * threads arriving together create only one DBManager.
     */
    public static DBManager getInstance() {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = new DBManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized with closeDatabase so the count change and the open or close happen together.
     * Example: caller A opens (count 1, connection opened), caller B opens (count 2, same handle
     * returned), A closes (count 1, still open), B closes (count 0, closed).
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            try {
                // A writable connection is tried first; if that throws, a readable one is used, so
                // writes made afterwards may fail and are then caught by the calling method.
                mDatabase = mHelper.getWritableDatabase();
            } catch (Exception e) {
                mDatabase = mHelper.getReadableDatabase();
            }
        }
        return mDatabase;
    }

    /**
     * Every method here calls this in finally, also on early returns and errors, so the count
     * drops back even when the work failed.
     */
    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            try {
                if (mDatabase != null) {
                    // A failure while closing is only logged in debug builds and never reaches the
                    // caller.
                    mDatabase.close();
                }
            } catch (Exception e) {
                if (L.isDebug) {
                    Log.e("DBManager", e.getMessage());
                }
            }
        }
    }

    //把我的笔记的数据从数据库中取出
    public List<Note> queryFolderNotes(long folderId) {
        // The folder id is concatenated into the SQL as a number; only notes that are neither
        // trashed nor archived (both dates 0) are returned, newest modification first.
        String sql = "select " + SELECT_NOTES_QUERY +
                " from notes where notes.folder_id = " + folderId +
                " and notes.trash_date = 0 and notes.archive_date = 0 order by notes.modified_date desc";
        SqlStatement sqlStatement = new SqlStatement();
        sqlStatement.setSql(sql);
        return queryNoteWithSql(sqlStatement);
    }

    //把废纸篓的数据从数据库中取出
    public List<Note> queryTrashFolderNotes(long folderId) {
        // Same as queryFolderNotes but keeps trashed notes (trash_date above 0) that are not
        // archived.
        String sql = "select " + SELECT_NOTES_QUERY +
                " from notes where notes.folder_id = " + folderId +
                " and notes.trash_date > 0 and notes.archive_date = 0 order by notes.modified_date desc";
        SqlStatement sqlStatement = new SqlStatement();
        sqlStatement.setSql(sql);
        return queryNoteWithSql(sqlStatement);
    }

    //把所有的数据读出
    public List<Note> queryValidNotes() {
        // A note is kept when it was never trashed or was trashed after the ConstantPath cutoff;
        // the archive state is not checked, so archived notes are included.
        String sql = "select " + SELECT_NOTES_QUERY +
                " from notes where notes.trash_date = 0 or notes.trash_date > " +
                ConstantPath.BEFORE_A_WEEK_TIME_MILLIS + " order by notes.modified_date desc";
        SqlStatement sqlStatement = new SqlStatement();
        sqlStatement.setSql(sql);
        return queryNoteWithSql(sqlStatement);
    }

    /**
     * Notes that are neither trashed nor archived, across all folders, newest modification first.
     */
    public List<Note> queryNormalNotes() {
        SqlStatement sqlStatement = new SqlStatement();
        sqlStatement.setSql("select " + SELECT_NOTES_QUERY +
                " from notes where notes.trash_date = 0 and notes.archive_date = 0 order by notes.modified_date desc");
        return queryNoteWithSql(sqlStatement);
    }

    /**
     * Uses the same filter and order as queryNormalNotes, so both return the same rows.
     */
    public List<Note> queryAllNotes() {
        SqlStatement sqlStatement = new SqlStatement();
        sqlStatement.setSql("select " + SELECT_NOTES_QUERY +
                " from notes where notes.trash_date = 0 and notes.archive_date = 0 order by notes.modified_date desc");
        return queryNoteWithSql(sqlStatement);
    }

    //提醒界面将数据从数据库读出
    public List<Note> queryReminderNotes() {
        // The current time is taken once when the SQL is built, so only reminders still in the
        // future at that moment match; archived notes are not excluded.
        String sql = "select " + SELECT_NOTES_QUERY +
                " from notes where notes.alert_date > " +
                System.currentTimeMillis() + " and notes.trash_date = 0 order by notes.modified_date desc";
        SqlStatement sqlStatement = new SqlStatement();
        sqlStatement.setSql(sql);
        return queryNoteWithSql(sqlStatement);
    }

    /**
     * Favourites are stored as 1 or 0 by the writers below, so favorite_note above 0 selects notes
     * marked as favourite that are neither trashed nor archived.
     */
    public List<Note> queryFavoriteNotes() {
        SqlStatement sqlStatement = new SqlStatement();
        sqlStatement.setSql("select " + SELECT_NOTES_QUERY +
                " from notes where notes.trash_date = 0 and notes.archive_date = 0 and notes.favorite_note > 0 order by notes.modified_date desc");
        return queryNoteWithSql(sqlStatement);
    }

    /**
     * Resets every pending reminder in one statement by setting alert_date to 0 wherever it is
     * positive.
     */
    public void clearReminderNotes() {
        try {
            openDatabase();
            mDatabase.execSQL("UPDATE notes SET alert_date = 0 where alert_date > 0");
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", e.getMessage());
            }
        } finally {
            closeDatabase();
        }
    }

    /**
     * 更新提醒事项的便签
     */
    public void updateReminderNote(Note note) {
        // Always stamps the note with the current time before writing, so a reminder change also
        // moves the note up in lists sorted by modified_date.
        ContentValues values = new ContentValues();

        note.setModifiedDate(System.currentTimeMillis());
        values.put("modified_date", note.getModifiedDate());
        values.put("alert_date", note.getAlertDate());
        values.put("repeat_type", note.getRepeatType());
        // Only the three columns put above are written; the other columns of the row are left as
        // they are.
        updateNote(values, note.getId());
    }

    /**
     * Collects the ids of notes whose alert_date is anything but 0, which also includes negative
     * values that clearReminderNotes does not reset.
     */
    public List<Integer> getClearReminderNotes() {
        List<Integer> notes = new ArrayList<>();
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = mDatabase.rawQuery("SELECT _id FROM notes WHERE alert_date != 0", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    notes.add(cursor.getInt(0));
                }
            }
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", e.getMessage());
            }
        } finally {
            DBUtil.closeCursor(cursor);
            closeDatabase();
        }
        return notes;
    }

    /**
     * 在归档界面从database中获得数据
     */
    public List<Note> queryArchiveNotes() {
        // Archived notes (archive_date above 0) that are not in the trash.
        SqlStatement sqlStatement = new SqlStatement();
        sqlStatement.setSql("select " + SELECT_NOTES_QUERY +
                " from notes where notes.archive_date > 0 and notes.trash_date = 0 order by notes.modified_date desc");
        return queryNoteWithSql(sqlStatement);
    }

    /**
     * 在废纸篓界面从database中获得数据
     */
    public List<Note> queryTrashNotes() {
        // Trashed notes whose trash_date is later than the ConstantPath cutoff; older trashed
        // notes are left out, and the archive state is not checked.
        String sql = "select " + SELECT_NOTES_QUERY +
                " from notes where notes.trash_date > " +
                ConstantPath.BEFORE_A_WEEK_TIME_MILLIS + " order by notes.modified_date desc";
        SqlStatement sqlStatement = new SqlStatement();
        sqlStatement.setSql(sql);
        return queryNoteWithSql(sqlStatement);
    }

    /**
     * 获取笔记信息通过SQL语句查询
     *
     * @param sqlStatement SQL的Data和语句
     */
    private List<Note> queryNoteWithSql(SqlStatement sqlStatement) {
        // Shared reader for the note queries: runs the statement's SQL with its data as selection
        // arguments and turns each row into a Note. If an error occurs part way, the notes already
        // read are still returned.
        List<Note> notes = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery(sqlStatement.getSql(), sqlStatement.getData());
            if (cursor != null) {
                //在sqlite中查找语句，若有数据，有多少就添加多少
                while (cursor.moveToNext()) {
                    // fillNoteFromCursor reads the columns in the order of SELECT_NOTES_QUERY, so
                    // every SQL passed here must select that column list.
                    notes.add(NoteUtils.fillNoteFromCursor(cursor));
                }
            }
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", "queryNotesByFolderId:" + e.getMessage());
            }
        } finally {
            DBUtil.closeCursor(cursor);
            closeDatabase();
        }
        return notes;
    }

    /**
     * 将笔记文件夹的信息添加到database中
     *
     * @param entity 笔记文件夹
     */
    public boolean insertNoteFolder(NoteFolder entity) {
        // Returns true only when the new folder's id could be read back and is positive; that id
        // is also written into the entity.
        boolean flag = false;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            // A folder is stored with either a built-in cover id or a custom cover path, never
            // both: an empty or null path means the cover id is used.
            if (TextUtils.isEmpty(entity.getCoverPath())) {
                db.execSQL("insert into notes_folder (title, cover_id) values (?, ?)",
                        new Object[]{entity.getTitle(), entity.getCoverId()});
            } else {
                db.execSQL("insert into notes_folder (title, cover_path) values (?, ?)",
                        new Object[]{entity.getTitle(), entity.getCoverPath()});
            }
            // The new id is taken as the largest _id among folders with this title. Example: if
            // folders titled "Work" already have ids 4 and 7 and the insert creates row 12, the
            // query returns 12.
            cursor = db.rawQuery("select max(_id) from notes_folder where title = ?", new String[]{entity.getTitle()});
            if (cursor != null && cursor.moveToFirst()) {
                entity.setId(cursor.getInt(0));
            } else {
                // Reached when the id query returns no row; finally still closes the cursor and
                // the database.
                return false;
            }
            if (entity.getId() > 0) {
                flag = true;
            }
            return flag;
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", e.getMessage());
            }
            return false;
        } finally {
            DBUtil.closeCursor(cursor);
            closeDatabase();
        }
    }

    /**
     * Writes all editable folder columns and sets modified_date to now. Returns true only when
     * exactly one row had the entity's id, so an unknown id gives false.
     */
    public boolean updateNoteFolder(NoteFolder entity) {
        try {
            SQLiteDatabase db = openDatabase();
            ContentValues values = new ContentValues();
            values.put("title", entity.getTitle());
            values.put("modified_date", System.currentTimeMillis());
            values.put("lock_date", entity.getLockDate());
            values.put("cover_id", entity.getCoverId());
            values.put("cover_path", entity.getCoverPath());
            values.put("widget_id", entity.getWidgetId());
            values.put("sorting_time", entity.getSortingTime());
            values.put("trash_date", entity.getTrashDate());
            int ret = db.update("notes_folder", values, "_id = ?",
                    new String[]{String.valueOf(entity.getId())});
            if (1 == ret) {
                return true;
            }
            return false;
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", e.getMessage());
            }
            return false;
        } finally {
            closeDatabase();
        }
    }

    /**
     * Removes only the folder row; notes whose folder_id points at it are not touched here.
     */
    public void deleteNoteFolder(NoteFolder entity) {
        try {
            SQLiteDatabase db = openDatabase();
            db.delete("notes_folder", "_id = ?",
                    new String[]{String.valueOf(entity.getId())});
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", e.getMessage());
            }
        } finally {
            closeDatabase();
        }
    }

    /**
     * Counts a folder's notes that are not trashed by stepping through the rows; archived notes
     * are still counted because archive_date is not checked. Returns 0 on error.
     */
    public int queryFolderNoteNum(long id) {
        Cursor cursor = null;
        int size = 0;
        try {
            SQLiteDatabase db = openDatabase();
            cursor = db.rawQuery("select " + SELECT_NOTES_QUERY + " from notes" +
                            " where folder_id = ? and trash_date = 0",
                    new String[]{String.valueOf(id)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        size++;
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", e.getMessage());
            }
            return 0;
        } finally {
            DBUtil.closeCursor(cursor);
            closeDatabase();
        }
        return size;
    }

    //查看便签文件夹，同上
    public List<NoteFolder> queryValidNoteFolders() {
        // Folders that are not trashed or were trashed after the ConstantPath cutoff, newest
        // modification first, with the default folder moved to the front.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            cursor = db.rawQuery("select " + SELECT_FOLDERS_QUERY +
                    " from notes_folder where trash_date = 0 or trash_date > " + ConstantPath.BEFORE_A_WEEK_TIME_MILLIS +
                    " order by modified_date desc", null);
            // Capacity comes from the row count, so the list grows no further while rows are
            // added.
            List<NoteFolder> notes = new ArrayList<>(cursor == null ? 0 : cursor.getCount());
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        NoteFolder entity = new NoteFolder();
                        entity.setId(cursor.getLong(0));
                        entity.setTitle(cursor.getString(1));
                        entity.setCreatedDate(cursor.getLong(2));
                        entity.setModifiedDate(cursor.getLong(3));
                        entity.setLockDate(cursor.getLong(4));
                        entity.setCoverPath(cursor.getString(5));
                        entity.setCoverId(cursor.getInt(6));
                        entity.setWidgetId(cursor.getString(7));
                        entity.setSortingTime(cursor.getLong(8));
                        entity.setTrashDate(cursor.getLong(9));
                        // The default folder id comes from preferences and is looked up again for
                        // each row. Example: rows with ids 3, 1, 5 and a default id of 1 give the
                        // list 1, 3, 5.
                        if (cursor.getLong(0) == PreferenceUtil.getDefaultFolderId(ActivityLifecycle.get().getApplication())) {
                            notes.add(0, entity);
                        } else {
                            notes.add(entity);
                        }
                    } while (cursor.moveToNext());
                }
            }
            return notes;
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", e.getMessage());
            }
            return new ArrayList<>(1);
        } finally {
            DBUtil.closeCursor(cursor);
            closeDatabase();
        }
    }

    //查看便签文件夹
    public List<NoteFolder> queryNoteFolders() {
        // Folders that are not trashed, ordered by sorting_time with the largest first, and the
        // default folder moved to the front as in queryValidNoteFolders.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            cursor = db.rawQuery("select " + SELECT_FOLDERS_QUERY +
                    " from notes_folder where trash_date = 0" +
                    " order by sorting_time desc", null);
            List<NoteFolder> notes = new ArrayList<>(cursor == null ? 0 : cursor.getCount());
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        NoteFolder entity = new NoteFolder();
                        entity.setId(cursor.getLong(0));
                        entity.setTitle(cursor.getString(1));
                        entity.setCreatedDate(cursor.getLong(2));
                        entity.setModifiedDate(cursor.getLong(3));
                        entity.setLockDate(cursor.getLong(4));
                        entity.setCoverPath(cursor.getString(5));
                        entity.setCoverId(cursor.getInt(6));
                        entity.setWidgetId(cursor.getString(7));
                        entity.setSortingTime(cursor.getLong(8));
                        entity.setTrashDate(cursor.getLong(9));
                        if (cursor.getLong(0) == PreferenceUtil.getDefaultFolderId(ActivityLifecycle.get().getApplication())) {
                            notes.add(0, entity);
                        } else {
                            notes.add(entity);
                        }
                    } while (cursor.moveToNext());
                }
            }
            return notes;
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", e.getMessage());
            }
            return new ArrayList<>(1);
        } finally {
            DBUtil.closeCursor(cursor);
            closeDatabase();
        }
    }

    /**
     * Returns how many folders have exactly this title, so a result above 0 means the name is
     * taken; returns 0 when the cursor is null or the query fails.
     */
    public int queryNoteFolderByName(String name) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            String qsl = "select * from notes_folder where title =?";
            cursor = db.rawQuery(qsl, new String[]{name});
            if (cursor == null) {
                return 0;
            }
            return cursor.getCount();
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", e.getMessage());
            }
            return 0;
        } finally {
            DBUtil.closeCursor(cursor);
            closeDatabase();
        }
    }

    /**
     * Folders that are not trashed, newest creation first; unlike the two readers above, the
     * default folder keeps its place in this order.
     */
    public List<NoteFolder> queryAllFoldersOrderCreateTime() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            cursor = db.rawQuery("select " + SELECT_FOLDERS_QUERY +
                    " from notes_folder where trash_date = 0" +
                    " order by created_date desc", null);
            List<NoteFolder> notes = new ArrayList<>(cursor == null ? 0 : cursor.getCount());
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        NoteFolder entity = new NoteFolder();
                        entity.setId(cursor.getLong(0));
                        entity.setTitle(cursor.getString(1));
                        entity.setCreatedDate(cursor.getLong(2));
                        entity.setModifiedDate(cursor.getLong(3));
                        entity.setLockDate(cursor.getLong(4));
                        entity.setCoverPath(cursor.getString(5));
                        entity.setCoverId(cursor.getInt(6));
                        entity.setWidgetId(cursor.getString(7));
                        entity.setSortingTime(cursor.getLong(8));
                        entity.setTrashDate(cursor.getLong(9));
                        notes.add(entity);
                    } while (cursor.moveToNext());
                }
            }
            return notes;
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", e.getMessage());
            }
            return new ArrayList<>(1);
        } finally {
            DBUtil.closeCursor(cursor);
            closeDatabase();
        }
    }

    /**
     * Folders trashed after the ConstantPath cutoff, newest creation first; a folder with
     * trash_date 0 is never included.
     */
    public List<NoteFolder> queryTrashFolders() {
        Cursor cursor = null;

        try {
            SQLiteDatabase db = openDatabase();
            cursor = db.rawQuery("select " + SELECT_FOLDERS_QUERY +
                    " from notes_folder where trash_date > " + ConstantPath.BEFORE_A_WEEK_TIME_MILLIS +
                    " order by created_date desc", null);
            List<NoteFolder> notes = new ArrayList<>(cursor == null ? 0 : cursor.getCount());

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        NoteFolder entity = new NoteFolder();

                        entity.setId(cursor.getLong(0));
                        entity.setTitle(cursor.getString(1));
                        entity.setCreatedDate(cursor.getLong(2));
                        entity.setModifiedDate(cursor.getLong(3));
                        entity.setLockDate(cursor.getLong(4));
                        entity.setCoverPath(cursor.getString(5));
                        entity.setCoverId(cursor.getInt(6));
                        entity.setWidgetId(cursor.getString(7));
                        entity.setSortingTime(cursor.getLong(8));
                        entity.setTrashDate(cursor.getLong(9));

                        notes.add(entity);
                    } while (cursor.moveToNext());
                }
            }
            return notes;
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", e.getMessage());
            }
            return new ArrayList<>(1);
        } finally {
            DBUtil.closeCursor(cursor);
            closeDatabase();
        }
    }

    /**
     * Fills in missing dates before writing: a created or modified date of 0 or less becomes the
     * current time, and that value is also set on the entity.
     */
    public void insertNote(Note entity) {
        try {
            if (entity.getCreatedDate() <= 0) {
                entity.setCreatedDate(System.currentTimeMillis());
            }
            if (entity.getModifiedDate() <= 0) {
                entity.setModifiedDate(System.currentTimeMillis());
            }
            SQLiteDatabase db = openDatabase();
            ContentValues values = new ContentValues();
            // Title and content columns are NOT NULL: a note without them is stored with "".
            String title = entity.getTitle() == null ? "" : entity.getTitle();
            values.put("folder_id", entity.getFolderId());
            values.put("title", title);
            values.put("content", entity.getContent() == null ? "" : entity.getContent());
            values.put("alert_date", entity.getAlertDate());
            values.put("created_date", entity.getCreatedDate());
            values.put("modified_date", entity.getModifiedDate());
            values.put("bg_color_id", entity.getBgColorId());
            values.put("custom_path", entity.getCustomPath() == null ? "" : entity.getCustomPath());
            // Boolean flags are stored as 1 or 0, which is what the favorite_note above 0 filter
            // in queryFavoriteNotes relies on.
            values.put("list_mode", entity.isListMode() ? 1 : 0);
            values.put("trash_date", entity.getTrashDate());
            values.put("archive_date", entity.getArchiveDate());
            values.put("pin_date", entity.getPinDate());
            values.put("lock_date", entity.getLockDate());
            // The show type is stored in the custom_sort column.
            values.put("custom_sort", entity.getShowType());
            values.put("widget_id", entity.getWidgetId());
            values.put("widget_type", entity.getWidgetType());
            values.put("pictures", entity.getPictures());
            values.put("repeat_type", entity.getRepeatType());
            values.put("favorite_note", entity.isFavorite() ? 1 : 0);
            long rowId = db.insert("notes", null, values);
            // The id is the row id returned by the insert. Any failure is silently ignored,
            // and the entity's id is then left unchanged.
            if (rowId != -1) {
                entity.setId((int) rowId);
            }
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
    }

    /**
     * Writes every editable note column. modified_date is only set to now when it is 0 or less, so
     * a caller that wants a change to count as new must update that date first.
     */
    public void updateNote(Note note) {
        if (note.getModifiedDate() <= 0) {
            note.setModifiedDate(System.currentTimeMillis());
        }

        ContentValues values = new ContentValues();
        values.put("folder_id", note.getFolderId());
        values.put("title", note.getTitle() == null ? "" : note.getTitle());
        values.put("content", note.getContent() == null ? "" : note.getContent());
        values.put("modified_date", note.getModifiedDate());
        values.put("alert_date", note.getAlertDate());
        values.put("bg_color_id", note.getBgColorId());
        values.put("custom_path", note.getCustomPath() == null ? "" : note.getCustomPath());
        values.put("list_mode", note.isListMode() ? 1 : 0);
        values.put("trash_date", note.getTrashDate());
        values.put("archive_date", note.getArchiveDate());
        values.put("pin_date", note.getPinDate());
        values.put("lock_date", note.getLockDate());
        values.put("custom_sort", note.getShowType());
        values.put("widget_id", note.getWidgetId());
        values.put("widget_type", note.getWidgetType());
        values.put("pictures", note.getPictures());
        values.put("repeat_type", note.getRepeatType());
        values.put("favorite_note", note.isFavorite() ? 1 : 0);
        updateNote(values, note.getId());
    }

    /**
     * Same columns as updateNote(Note), but modified_date is written exactly as the entity holds
     * it, 0 included, with no default.
     */
    public void updateNoteCustom(Note entity) {
        ContentValues values = new ContentValues();
        values.put("folder_id", entity.getFolderId());
        values.put("title", entity.getTitle() == null ? "" : entity.getTitle());
        values.put("content", entity.getContent() == null ? "" : entity.getContent());
        values.put("modified_date", entity.getModifiedDate());
        values.put("alert_date", entity.getAlertDate());
        values.put("bg_color_id", entity.getBgColorId());
        values.put("custom_path", entity.getCustomPath() == null ? "" : entity.getCustomPath());
        values.put("list_mode", entity.isListMode() ? 1 : 0);
        values.put("trash_date", entity.getTrashDate());
        values.put("archive_date", entity.getArchiveDate());
        values.put("pin_date", entity.getPinDate());
        values.put("lock_date", entity.getLockDate());
        values.put("custom_sort", entity.getShowType());
        values.put("widget_id", entity.getWidgetId());
        values.put("widget_type", entity.getWidgetType());
        values.put("pictures", entity.getPictures());
        values.put("repeat_type", entity.getRepeatType());
        values.put("favorite_note", entity.isFavorite() ? 1 : 0);
        updateNote(values, entity.getId());
    }

    /**
     * Single write path for the note updates above: changes only the row whose _id matches, and
     * ignores any error without logging it.
     */
    private void updateNote(ContentValues values, long noteId) {
        try {
            SQLiteDatabase db = openDatabase();
            db.update("notes", values, "_id = ?", new String[]{String.valueOf(noteId)});
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
    }

    /**
     * Deletes exactly one note by its id.
     */
    public void deleteNote(Note entity) {
        try {
            SQLiteDatabase db = openDatabase();
            db.delete("notes", "_id = ?", new String[]{String.valueOf(entity.getId())});
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", e.getMessage());
            }
        } finally {
            closeDatabase();
        }
    }

    /**
     * The argument is a folder id: this removes every trashed note (trash_date above 0) in that
     * folder and leaves the folder's other notes in place.
     */
    public void deleteNote(long id) {
        try {
            SQLiteDatabase db = openDatabase();
            db.delete("notes", "folder_id = ? and trash_date > 0",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", e.getMessage());
            }
        } finally {
            closeDatabase();
        }
    }

    //通过ID和widget类型查找便签
    public Note findNoteByWidget(int widgetId, int widgetType) {
        // Looks up the widget columns stored on the notes table itself; when several notes match,
        // the one with the lowest _id is returned, and null when none does.
        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery("select " + SELECT_NOTES_QUERY + " from notes" +
                            " where widget_id = ? and widget_type = ? order by _id limit 1",
                    new String[]{String.valueOf(widgetId), String.valueOf(widgetType)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return (NoteUtils.fillNoteFromCursor(cursor));
                }
            }
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", e.getMessage());
            }
        } finally {
            DBUtil.closeCursor(cursor);
            closeDatabase();
        }
        return null;
    }

    //通过ID查找便签
    public Note findNotesById(long id) {
        // Returns the note with this _id, or null when none exists or the query fails.
        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery("select " + SELECT_NOTES_QUERY + " from notes" +
                            " where _id = ?",
                    new String[]{String.valueOf(id)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return (NoteUtils.fillNoteFromCursor(cursor));
                }
            }
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", e.getMessage());
            }
        } finally {
            DBUtil.closeCursor(cursor);
            closeDatabase();
        }
        return null;
    }

    /**
     * Finds a note by exact modified_date match and returns the first matching row, or null;
     * errors are ignored without logging.
     */
    public Note queryNoteByTime(long time) {
        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery("select " + SELECT_NOTES_QUERY + " from notes" +
                            " where modified_date = ?",
                    new String[]{String.valueOf(time)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return (NoteUtils.fillNoteFromCursor(cursor));
                }
            }
        } catch (Exception e) {
        } finally {
            DBUtil.closeCursor(cursor);
            closeDatabase();
        }
        return null;
    }

    /**
     * Detaches a widget from notes by setting widget_id and widget_type to -1 on every note that
     * has this widget id; the notewidget table is not changed here.
     */
    public void deleteNoteWidget(int id) {
        try {
            SQLiteDatabase db = openDatabase();
            ContentValues values = new ContentValues();
            values.put("widget_id", -1);
            values.put("widget_type", -1);
            db.update("notes", values, "widget_id = ?",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", e.getMessage());
            }
        } finally {
            closeDatabase();
        }
    }

    /**
     * Returns the folder with this id mapped the same way as the list readers, or null when there
     * is no such row or the query fails.
     */
    public NoteFolder queryNoteFoldersById(long id) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            cursor = db.rawQuery("select " + SELECT_FOLDERS_QUERY +
                    " from notes_folder where _id = ?", new String[]{String.valueOf(id)});
            NoteFolder entity;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    entity = new NoteFolder();
                    entity.setId(cursor.getLong(0));
                    entity.setTitle(cursor.getString(1));
                    entity.setCreatedDate(cursor.getLong(2));
                    entity.setModifiedDate(cursor.getLong(3));
                    entity.setLockDate(cursor.getLong(4));
                    entity.setCoverPath(cursor.getString(5));
                    entity.setCoverId(cursor.getInt(6));
                    entity.setWidgetId(cursor.getString(7));
                    entity.setSortingTime(cursor.getLong(8));
                    entity.setTrashDate(cursor.getLong(9));
                    return entity;
                }
            }
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", e.getMessage());
            }
        } finally {
            DBUtil.closeCursor(cursor);
            closeDatabase();
        }
        return null;
    }

    /**
     * Returns the folders of notes whose content contains the text. Because this is a join, a
     * folder appears once per matching note, so three matching notes give three copies; trashed
     * notes and folders are not excluded.
     */
    public List<NoteFolder> queryFoldersByText(String text) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            cursor = db.rawQuery("select folder._id, folder.title, folder.created_date, folder.modified_date, folder.lock_date" +
                    ", folder.cover_path, folder.cover_id, folder.widget_id, folder.sorting_time, folder.trash_date" +
                    " from notes_folder folder,notes note where folder._id=note.folder_id  and note.content like ?",
                    new String[]{"%" + text + "%"});
            List<NoteFolder> notes = new ArrayList<>(cursor == null ? 0 : cursor.getCount());
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        NoteFolder entity = new NoteFolder();
                        entity.setId(cursor.getLong(0));
                        entity.setTitle(cursor.getString(1));
                        entity.setCreatedDate(cursor.getLong(2));
                        entity.setModifiedDate(cursor.getLong(3));
                        entity.setLockDate(cursor.getLong(4));
                        entity.setCoverPath(cursor.getString(5));
                        entity.setCoverId(cursor.getInt(6));
                        entity.setWidgetId(cursor.getString(7));
                        entity.setSortingTime(cursor.getLong(8));
                        entity.setTrashDate(cursor.getLong(9));
                        notes.add(entity);
                    } while (cursor.moveToNext());
                }
            }
            return notes;
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", e.getMessage());
            }
            return new ArrayList<>(1);
        } finally {
            DBUtil.closeCursor(cursor);
            closeDatabase();
        }
    }

    /**
     * Writes only the content column, picking rows by modified_date, so every row holding that
     * exact timestamp receives the same content. The list event is posted once, after all updates,
     * and only if none of them threw.
     */
    public void updateNotes(List<Note> noteList) {
        try {
            SQLiteDatabase mDatabase = openDatabase();
            ContentValues contentValues = new ContentValues();

            for (Note note : noteList) {
                // One ContentValues object is reused for every note, so it is cleared first to
                // keep exactly the one column.
                contentValues.clear();
                contentValues.put("content", note.getContent());
                mDatabase.update("notes", contentValues,
                        "modified_date = ?", new String[]{String.valueOf(note.getModifiedDate())});
            }

            AppBus.get().post(new NoteListChangedEvent());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /*****
     * 更新一条笔记的收藏状态
     * @param note
     */
    public void updateFavoriteNotes(Note note) {
        // Writes only the favourite flag, as 1 or 0, through the private updateNote.
        ContentValues values = new ContentValues();
        values.put("favorite_note", note.isFavorite() ? 1 : 0);
        updateNote(values, note.getId());
    }

    /*****
     * 更新一些笔记的收藏状态
     * @param notes
     */
    public void updateFavoriteNotes(List<Note> notes) {
        // Null entries are skipped; each note opens and closes the database on its own, and the
        // change event is posted once after the whole list.
        for (Note note : notes) {
            if (null != note) {
                updateFavoriteNotes(note);
            }
        }
        AppBus.get().post(new NoteListChangedEvent());
    }

    /**
     * Links a widget to a note in the notewidget table; when the new row conflicts with a
     * uniqueness rule of that table, the old row is replaced instead of the insert failing.
     */
    public void insertWidget(long noteId, int widgetId, int widgetType) {
        ContentValues values = new ContentValues();
        try {
            values.put("note_id", noteId);
            values.put("widget_type", widgetType);
            values.put("widget_id", widgetId);
            openDatabase().insertWithOnConflict("notewidget", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Changes the widget id on every notewidget row of this note; note_id is rewritten with the
     * value it already had.
     */
    public void updateWidgetByNoteId(long noteId, int widgetId) {
        ContentValues values = new ContentValues();
        try {
            values.put("note_id", noteId);
            values.put("widget_id", widgetId);
            openDatabase().update("notewidget",
                    values, "note_id = ?", new String[]{String.valueOf(noteId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Removes the link rows for this widget id from notewidget, leaving the notes themselves as
     * they are.
     */
    public void deleteWidget(int widgetId) {
        try {
            openDatabase().delete("notewidget", "widget_id = ?", new String[]{String.valueOf(widgetId)});
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", e.getMessage());
            }
        } finally {
            closeDatabase();
        }
    }

    /**
     * Returns the widget ids of the given type linked to a note, in an array sized to the number
     * of rows: an empty array when there are none and null when the query throws.
     */
    public int[] queryWidgetIdsByNoteId(long noteId, int widgetType) {
        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery("select widget_id from notewidget"
                            + " where note_id = ? and widget_type = ?",
                    new String[]{String.valueOf(noteId), String.valueOf(widgetType)});
            L.e("ndiadahdasdh", cursor.getCount() + "_--");
            int[] ids = new int[cursor == null ? 0 : cursor.getCount()];
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = 0;
                    do {
                        ids[index] = cursor.getInt(0);
                        index++;
                    } while (cursor.moveToNext());
                }
            }
            return ids;
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", e.getMessage());
            }
        } finally {
            DBUtil.closeCursor(cursor);
            closeDatabase();
        }
        return null;
    }

    /**
     * Resolves a widget to its note in two steps: reads note_id from notewidget, then loads that
     * note with findNotesById. Returns null when no link or note is found.
     */
    public Note queryNoteByWidgetIdAndType(int widgetId, int widgetType) {
        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery("select note_id from notewidget"
                            + " where widget_id = ? and widget_type=?",
                    new String[]{String.valueOf(widgetId), String.valueOf(widgetType)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // findNotesById opens and closes again while this method still holds the
                    // database, so the count only goes from 2 back to 1 and the cursor here stays
                    // usable until finally.
                    return findNotesById(cursor.getLong(0));
                }
            }
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", e.getMessage());
            }
        } finally {
            DBUtil.closeCursor(cursor);
            closeDatabase();
        }
        return null;
    }

    /**
     * Adds a custom cover row holding only its path.
     */
    public void insertCoverData(CoverEntity entity) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            ContentValues values = new ContentValues();
            values.put("cover_path", entity.getCoverPath());
            db.insert("foldercover", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtil.closeCursor(cursor);
            closeDatabase();
        }
    }

    /**
     * Reads every stored cover. Column 0 is taken as the id and column 1 as the path, so this
     * depends on the column order of the foldercover table.
     */
    public List<CoverEntity> getCoverDatas() {
        SqlStatement sqlStatement = new SqlStatement();
        sqlStatement.setSql("select * from foldercover");
        List<CoverEntity> coverList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery(sqlStatement.getSql(), sqlStatement.getData());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CoverEntity entity = new CoverEntity();
                    entity.setId(cursor.getLong(0));
                    entity.setCoverPath(cursor.getString(1));
                    coverList.add(entity);
                }
            }
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", "queryNotesByFolderId:" + e.getMessage());
            }
        } finally {
            DBUtil.closeCursor(cursor);
            closeDatabase();
        }
        return coverList;
    }

    /**
     * Deletes the cover row, then resets every folder that used this path. Both steps use the same
     * handle while the count is held, so the database is not closed between them.
     */
    public void deleteCoverById(long id, String coverPath) {
        try {
            SQLiteDatabase db = openDatabase();
            db.delete("foldercover", "_id = ?", new String[]{String.valueOf(id)});
            updateFolderData(db, coverPath);
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", e.getMessage());
            }
        } finally {
            closeDatabase();
        }
    }

    /**
     * Does not open or close the database itself: the caller must pass a handle it holds open.
     * Matching folders get cover id 0 and an empty path, and a list change event is posted.
     */
    public void updateFolderData(SQLiteDatabase db, String coverPath) {
        try {
            ContentValues values = new ContentValues();
            values.put("cover_id", 0);
            values.put("cover_path", "");
            db.update("notes_folder", values, "cover_path = ?", new String[]{coverPath});
            AppBus.get().post(new NoteListChangedEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts notes that are not trashed, archived ones included, using count(_id) so only a single
     * value is read back. Returns 0 on error.
     */
    public int getNoteCount() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            String rawSql = "select count(_id) from notes where trash_date=0";
            cursor = db.rawQuery(rawSql, null);
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            if (L.isDebug) {
                Log.e("DBManager", e.getMessage());
            }
            return 0;
        } finally {
            DBUtil.closeCursor(cursor);
            closeDatabase();
        }
    }
}
