/*
 * Writes a version 3 note.db by hand, then lets DBManager open it so the upgrade runs, and checks
 * the note survives. The content rewrite and the pre-upgrade backup finish off the test thread, so
 * the test polls for the first and waits on the executor for the second before using them. The
 * @Before step drops cached singletons so DBManager opens this file rather than keeping a handle
 * from app start.
 */
package net.calrorex.notes.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.lb.library.executor.ExecutorFactory;
import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.util.RichUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.calrorex.notes.entity.Note;
import net.calrorex.notes.model.backup.BackupListener;
import net.calrorex.notes.model.backup.BackupManager;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.PreferenceUtil;

/**
 * note.db of an older release (schema version 3, tagged text content) opened by this version:
 * the notes stay, the new column is there and the content turns into the rich JSON rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    @Before
    public void freshSingletons() throws Exception {
        // The app's start clears old reminders once, on its own thread, through the database; the
        // old file is written only after that, in place of the one it made.
        Context context = RuntimeEnvironment.getApplication();
        // Gives the clearing at most 200 waits of 20 ms, about 4 s, then goes on either way.
        for (int i = 0; i < 200 && !PreferenceUtil.isReminderCleared(context); i++) {
            Thread.sleep(20);
        }
        context.deleteDatabase("note.db");
        // Each pair is a class and its static field; nulling it drops the cached DBManager and
        // AppBus so the next getInstance builds new ones over the new file.
        for (Object[] field : new Object[][]{{DBManager.class, "instance"}, {AppBus.class, "sInstance"}}) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void aVersion3DatabaseKeepsItsNotes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("note.db");
        file.getParentFile().mkdirs();
        // Opened straight through SQLiteDatabase, so none of the current version's creation or
        // upgrade code touches the file.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        new DBVersion3().createNotesTable(old);
        old.execSQL("CREATE TABLE notes_folder (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL DEFAULT '',created_date INTEGER NOT NULL DEFAULT 0,modified_date INTEGER NOT NULL DEFAULT 0,lock_date INTEGER NOT NULL DEFAULT 0,cover_path TEXT,cover_id INTEGER NOT NULL DEFAULT -1,sorting_time INTEGER NOT NULL DEFAULT 0,widget_id TEXT,trash_date INTEGER NOT NULL DEFAULT 0,unique(created_date, modified_date))");
        new DBVersion3().createWidgetsTable(old);
        new DBVersion3().createFolderCoverTable(old);
        // AUTOINCREMENT gives this first folder _id 1, which the note row uses as its folder_id.
        old.execSQL("INSERT INTO notes_folder (title, created_date, modified_date, sorting_time) VALUES ('Home', 1, 1, 1)");
        // Two lines joined by <br> in the old tagged form; favourite_note 1 is what the recovery
        // at the end must bring back.
        old.execSQL("INSERT INTO notes (folder_id, title, content, created_date, modified_date, favorite_note) VALUES (1, 'Shopping', 'Buy milk<br>Call mom', 1000, 2000, 1)");
        old.setVersion(3);
        old.close();

        List<Note> notes = DBManager.getInstance().queryAllNotes();
        assertEquals(1, notes.size());
        assertEquals("Shopping", notes.get(0).getTitle());
        // An empty custom path shows the upgrade added the column and an old row reads it back
        // empty.
        assertEquals("", notes.get(0).getCustomPath());

        // the content is rewritten in the background after the upgrade
        for (int i = 0; i < 200 && !RichUtils.isJsonForm(DBManager.getInstance().queryAllNotes().get(0).getContent()); i++) {
            // Running main-looper posts each round lets the rewrite finish if it hands work to the
            // main thread; the loop stops after 200 rounds of 20 ms.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        List<BaseEntity> rows = RichUtils.transformJsonToList(DBManager.getInstance().queryAllNotes().get(0).getContent());
        // The <br> split becomes separate rows: "Buy milk" in row 0, "Call mom" in row 1.
        assertEquals("Buy milk", rows.get(0).getContent());
        assertTrue(rows.size() >= 2);
        assertEquals("Call mom", rows.get(1).getContent());

        // The backup made before the upgrade, once written, brings the favourite back.
        CountDownLatch written = new CountDownLatch(1);
        // A task run by ExecutorFactory.single() after the backup is taken as proof the backup
        // file exists; the wait fails after 10 s.
        ExecutorFactory.single().execute(written::countDown);
        assertTrue(written.await(10, TimeUnit.SECONDS));
        File[] backups = new File(ConstantPath.getBackPathParent()).listFiles();
        // Deleting the note first means the favourite flag read at the end can come only from the
        // restored backup.
        DBManager.getInstance().deleteNote(notes.get(0));
        // Every callback is ignored; the check right after the call relies on recovery being done
        // when it returns.
        BackupManager.executeRecoveryOperation(new BackupListener() {
            public void onBegin() {
            }

            public void onEnd() {
            }

            public void onError() {
            }

            public void onProgress(int persent) {
            }
        }, Uri.fromFile(backups[0]));
        assertTrue(DBManager.getInstance().queryAllNotes().get(0).isFavorite());
    }
}
