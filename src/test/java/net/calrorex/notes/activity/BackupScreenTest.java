/*
 * Exercises the Backup screen in Robolectric against the real database and backup files. Helpers
 * insert folders and notes through DBManager, tap rows and the items of list dialogs, and poll
 * until background backup or restore work shows its result. Each test opens
 * BackupAndExportActivity first, then seeds data and triggers a backup, import or export. It then
 * alters the stored data and checks what comes back: notebook, content, background colour, picture
 * bytes, backup count and the list's empty view. Polling mixes clock steps with real sleeps
 * because the work runs off the main thread while its callbacks post to the main looper.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.calrorex.notes.ScreenTestSupport.layout;
import static net.calrorex.notes.ScreenTestSupport.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.entity.RichTextForm;
import com.prisario.richeditorlibrary.util.RichUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.model.backup.BackupVersion2;
import net.calrorex.notes.model.backup.FileEncryptedOutputStream;
import net.calrorex.notes.tool.ByteConversion;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.ui.NoteEditActivity;

import tool.notepad.notes.notebooks.R;

/**
 * The Backup screen of the drawer: back up, the list of backups, restore, delete, export.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupScreenTest {

    /**
     * Advances the paused main looper's clock by millis and runs what falls due; 0 runs only the
     * tasks already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * At most 500 rounds of a 10 ms clock step plus a 10 ms real sleep, about five seconds of wall
     * time. The final call decides the assertion, so a condition that turns true on the last round
     * still passes.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle(10);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * True only once a dialog was shown and then closed. The latest dialog is taken to be the
     * backup's progress, so an older closed dialog would make this true too early.
     */
    private static boolean progressClosed() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && !dialog.isShowing();
    }

    /**
     * Lays the list out at 1000 by 1000 only when no rows are attached yet, so a list laid out
     * before keeps its rows. The tap goes to item_backup_layout inside the first row, not to the
     * row itself.
     */
    private static void clickFirstRow(RecyclerView list) {
        idle(0);
        if (list.getChildCount() == 0) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 1000);
        }
        list.getChildAt(0).findViewById(R.id.item_backup_layout).performClick();
        idle(0);
    }

    /**
     * setup takes the activity through create, start and resume, and the idle runs whatever it
     * posted meanwhile.
     */
    private static BackupAndExportActivity open() {
        BackupAndExportActivity activity = Robolectric.buildActivity(BackupAndExportActivity.class).setup().get();
        idle(0);
        return activity;
    }

    /**
     * Unlike ScreenTestSupport.findText, matches ignoring case and does not need a click listener.
     * It returns the first match depth-first or null, and a null here makes the caller's
     * performClick throw NullPointerException.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equalsIgnoreCase(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static void confirmDialog(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks the dialog is still up, so a confirm button left in an already closed dialog is
        // never tapped.
        assertTrue(dialog.isShowing());
        find(dialog.getWindow().getDecorView(), activity.getString(R.string.confirm)).performClick();
        idle(0);
    }

    /** Taps a row of the list dialog that a backup file opens: 0 restore, 1 delete, 2 share. */
    private static void chooseItem(int position) {
        // Uses the first ListView of the latest dialog in tree order, passing the position as both
        // position and id.
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertNotNull(list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(0);
    }

    private static ListView findList(View root) {
        if (root instanceof ListView) return (ListView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView v = findList(((ViewGroup) root).getChildAt(i));
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * Builds content in the editor's JSON form with RichUtils. Tests compare stored content
     * against the same call, so they don't rely on the exact format.
     */
    private static String json(BaseEntity... rows) {
        return RichUtils.transformToJson(new ArrayList<>(Arrays.asList(rows)));
    }

    private static BaseEntity text(String s) {
        BaseEntity e = new BaseEntity();
        e.content = s;
        return e;
    }

    /**
     * checkEntity is written right after construction, which relies on the RICH_TEXT_CHECK
     * constructor having created it.
     */
    private static BaseEntity check(String s, boolean checked) {
        BaseEntity e = new BaseEntity(RichTextForm.RICH_TEXT_CHECK);
        e.content = s;
        e.checkEntity.isChecked = checked;
        return e;
    }

    /**
     * The inserted object is not returned. The folder is looked up again by title so the result
     * carries the id the database assigned, and with duplicate titles the first match wins.
     */
    private static NoteFolder folder(String title) {
        NoteFolder folder = new NoteFolder();
        folder.setTitle(title);
        DBManager.getInstance().insertNoteFolder(folder);
        for (NoteFolder f : DBManager.getInstance().queryNoteFolders()) {
            if (title.equals(f.getTitle())) return f;
        }
        throw new AssertionError("folder not inserted");
    }

    /**
     * Stores the content as given, plain text or JSON, which lets the import test seed a
     * plain-text note.
     */
    private static Note note(long folderId, String title, String content) {
        Note note = new Note();
        note.setFolderId(folderId);
        note.setTitle(title);
        note.setContent(content);
        DBManager.getInstance().insertNote(note);
        return note;
    }

    /**
     * Searches only queryValidNotes, so a deleted note reads as null; await relies on that to wait
     * for a restore.
     */
    private static Note findNote(String title) {
        for (Note n : DBManager.getInstance().queryValidNotes()) {
            if (title.equals(n.getTitle())) return n;
        }
        return null;
    }

    /**
     * listFiles gives null when the backup directory does not exist yet, which counts here as no
     * backups.
     */
    private static File[] backups() {
        File[] files = new File(ConstantPath.getBackPathParent()).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void backupThenWipeThenRestoreBringsBackNotebooksNotesAndPictures() throws Exception {
        BackupAndExportActivity activity = open();
        NoteFolder travel = folder("Travel");
        byte[] picture = "picture bytes".getBytes(StandardCharsets.UTF_8);
        File image = new File(NoteUtils.getImagePath("trip.png"));
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), picture);
        Note trip = note(travel.getId(), "Trip", json(text("Pack the tent")));
        trip.setPictures("trip.png");
        DBManager.getInstance().updateNote(trip);

        activity.findViewById(R.id.backup_text).performClick();
        // Waits for both the file and the closed progress dialog, so the list is read only after
        // the backup has updated it.
        await(() -> backups().length == 1 && progressClosed());
        RecyclerView list = activity.findViewById(R.id.backup_history_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.list_empty_layout).getVisibility());

        DBManager.getInstance().deleteNote(findNote("Trip"));
        DBManager.getInstance().deleteNoteFolder(DBManager.getInstance().queryNoteFoldersById(travel.getId()));
        // Removing the picture means the bytes compared at the end can only have come from the
        // restore.
        assertTrue(image.delete());

        clickFirstRow(list);
        chooseItem(0);
        confirmDialog(activity);
        await(() -> findNote("Trip") != null);

        Note restored = findNote("Trip");
        NoteFolder restoredFolder = DBManager.getInstance().queryNoteFoldersById(restored.getFolderId());
        assertEquals("Travel", restoredFolder.getTitle());
        assertEquals(json(text("Pack the tent")), restored.getContent());
        assertArrayEquals(picture, Files.readAllBytes(image.toPath()));
    }

    /**
     * Writes a file the way the version 2 writer does, as an encrypted stream holding the bytes of
     * the int 2 followed by BackupVersion2's output. It then brings the file in through the
     * document picker and restores it.
     */
    @Test
    public void fileOfTheVersion2WriterRestoresItsOldNotesThroughImport() throws Exception {
        BackupAndExportActivity activity = open();
        NoteFolder old = folder("Old");
        Note plain = note(old.getId(), "Plain", "first line\nsecond line");
        // Colour id 1 goes in and 4 is expected back, so the import translates this id rather than
        // copying it.
        plain.setBgColorId(1);
        DBManager.getInstance().updateNote(plain);
        File file = new File(activity.getCacheDir(), "old.nbkf");
        FileEncryptedOutputStream os = new FileEncryptedOutputStream(file.getPath());
        os.write(ByteConversion.intToBytes(2));
        new BackupVersion2().backupToStream(os, new NoListener());
        os.close();
        DBManager.getInstance().deleteNote(findNote("Plain"));

        activity.findViewById(R.id.search_backup_file).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // The picker's result carries a file Uri for the written file in place of a document Uri.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle(0);
        chooseItem(0);
        confirmDialog(activity);
        await(() -> findNote("Plain") != null);

        Note restored = findNote("Plain");
        assertEquals(old.getId(), restored.getFolderId());
        assertEquals(4, restored.getBgColorId());
        assertTrue(restored.getContent(), RichUtils.isJsonForm(restored.getContent()));
        // Two plain lines come back as JSON whose readable text is "first line\nsecond line\n",
        // each line ending in a newline.
        assertEquals("first line\nsecond line\n", RichUtils.analyseRichTextToString(activity, restored.getContent()));
    }

    @Test
    public void aBackupIsDeletedFromItsListRow() throws Exception {
        BackupAndExportActivity activity = open();
        note(1, "Kept", json(text("x")));
        activity.findViewById(R.id.backup_text).performClick();
        await(() -> backups().length == 1 && progressClosed());

        RecyclerView list = activity.findViewById(R.id.backup_history_recycler_view);
        clickFirstRow(list);
        chooseItem(1);
        confirmDialog(activity);
        // No waiting here: the file and the list row are gone once the confirm's idle has run on
        // the main thread.
        assertEquals(0, backups().length);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_empty_layout).getVisibility());
    }

    @Test
    public void exportWritesTheReadableTextOfAChecklist() throws Exception {
        BackupAndExportActivity activity = open();
        note(1, "Shopping", json(check("Milk", true), check("Eggs", false)));
        activity.findViewById(R.id.export_text).performClick();
        // A single idle is enough: the export file is checked right after the main looper's queued
        // work has run.
        idle(0);

        File[] exported = new File(ConstantPath.getBaseExportPath()).listFiles();
        assertEquals(1, exported.length);
        String text = new String(Files.readAllBytes(exported[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("Shopping\n"));
        assertTrue(text, text.contains("Milk\n"));
        assertTrue(text, text.contains("Eggs\n"));
        // Only readable text may be written, never the JSON key richTextform.
        assertFalse(text, text.contains("richTextform"));
    }

    /**
     * Finds the note whose content holds a path containing "_draw", the drawing's files given to
     * openEditorDraw.
     */
    private static Note drawnNote() {
        for (Note n : DBManager.getInstance().queryValidNotes()) {
            if (n.getContent().contains("_draw")) return n;
        }
        return null;
    }

    /**
     * Writes an 8 by 8 PNG of one colour, so the first pixel tells which image a thumbnail was
     * made from.
     */
    private static String png(File file, int colour) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picturesAndADrawingOfTheEditorGoThroughABackupAndShowInTheTrash() throws Exception {
        BackupAndExportActivity activity = open();
        // Opens the editor on a drawing whose image and pen files end in _draw, then builds a real
        // NoteEditActivity from the recorded intent.
        NoteEditActivity.openEditorDraw(0, png(new File(NoteUtils.getImagePath("1_draw")), Color.GREEN),
                png(new File(NoteUtils.getImagePath("1pen_draw")), Color.BLACK), null, null, activity);
        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Each round taps the picture button, takes the second entry of the list dialog and
        // returns a new single-colour PNG. The same cache file "photo" is rewritten each round,
        // and the four distinct paths checked below show that each pick was stored under its own
        // file.
        for (int colour : new int[]{Color.RED, Color.BLUE}) {
            editor.findViewById(R.id.edit_picture).performClick();
            chooseItem(1);
            Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
            shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(png(new File(activity.getCacheDir(), "photo"), colour)))));
            idle(10);
        }
        // Backing out saves the note, whose content rows are then scanned for image and pen paths.
        editor.onBackPressed();
        Map<File, byte[]> files = new LinkedHashMap<>();
        for (BaseEntity row : RichUtils.transformJsonToList(drawnNote().getContent())) {
            for (String path : row.imageEntity == null ? new String[0] : new String[]{row.imageEntity.path, row.imageEntity.penPath}) {
                if (path != null) files.put(new File(path), Files.readAllBytes(new File(path).toPath()));
            }
        }
        // Four files: the drawing's image and pen layer plus the two pictures.
        assertEquals(4, files.size());

        // the picture chooser's closed dialog must not pass for the backup's progress
        ShadowDialog.reset();
        activity.findViewById(R.id.backup_text).performClick();
        await(() -> backups().length == 1 && progressClosed());
        DBManager.getInstance().deleteNote(drawnNote());
        // Each file is deleted, so equal bytes after the restore prove the backup carried them.
        for (File file : files.keySet()) assertTrue(file.delete());
        clickFirstRow(activity.findViewById(R.id.backup_history_recycler_view));
        chooseItem(0);
        confirmDialog(activity);
        await(() -> drawnNote() != null);
        for (Map.Entry<File, byte[]> file : files.entrySet()) {
            assertArrayEquals(file.getValue(), Files.readAllBytes(file.getKey().toPath()));
        }

        // The restored note goes to the trash from the editor; the trash shows its first picture.
        NoteEditActivity.openEditor(activity, drawnNote().getId(), false, false, 0, false);
        NoteEditActivity again = Robolectric.buildActivity(NoteEditActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        again.findViewById(R.id.edit_delete).performClick();
        confirmDialog(again);
        // A fresh MainActivity is opened on the trash to check where the deleted note ends up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.left_menu_trash_notes).performClick();
        RecyclerView trash = main.findViewById(R.id.note_recycler_view);
        layout(trash);
        ImageView thumb = trash.getChildAt(0).findViewById(R.id.trash_note_first_picture);
        // The thumbnail is set asynchronously, so waitFor polls until a bitmap appears.
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
        // The first map entry is the first path in content order; pixel (0,0) shows which picture
        // the trash displays.
        int firstPicture = BitmapFactory.decodeFile(files.keySet().iterator().next().getPath()).getPixel(0, 0);
        assertEquals(firstPicture, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(0, 0));
    }

    /**
     * Ignores every callback, so BackupVersion2 can write a file without any screen listening.
     */
    private static class NoListener implements net.calrorex.notes.model.backup.BackupListener {
        public void onBegin() { }
        public void onEnd() { }
        public void onError() { }
        public void onProgress(int persent) { }
    }
}
