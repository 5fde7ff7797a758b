/*
 * Walks through the notebook features with real activities under Robolectric. Each test starts on
 * the screen a user would start on: the main screen, a notebook, or settings. It clicks views,
 * reads the intent the click started, builds the next activity from that intent, and checks both
 * the views and the rows DBManager returns. The helpers take care of dialogs and timing.
 * nextSecond spaces notebook inserts at least a second apart, typeInDialog and confirm drive the
 * latest dialog, parcelled round-trips an intent the way the system does, and drag replays a long
 * press and move on the notebook grid. setUp resets shared singletons first, so each test starts
 * with the default notebook and the one note the database begins with.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.calrorex.notes.ScreenTestSupport.newNote;
import static net.calrorex.notes.ScreenTestSupport.freshSingletons;
import static net.calrorex.notes.ScreenTestSupport.confirm;
import static net.calrorex.notes.ScreenTestSupport.idle;
import static net.calrorex.notes.ScreenTestSupport.layout;
import static net.calrorex.notes.ScreenTestSupport.rowWithText;
import static net.calrorex.notes.ScreenTestSupport.tapMenuItem;
import static net.calrorex.notes.ScreenTestSupport.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.tool.CoverUtlis;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.NoteEditActivity;

import tool.notepad.notes.notebooks.R;

/**
 * Notebooks: the list on the main screen, a notebook's screen, moving notes, covers, the
 * default notebook and the notebook search, each from the screen a user starts on.
 */
@RunWith(RobolectricTestRunner.class)
public class NotebooksTest {

    @Before
    public void setUp() throws Exception {
        freshSingletons();
    }

    @Test
    public void createRenameLockAndDeleteANotebook() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.titleLayout.findViewById(R.id.main_create_folder).performClick();
        // A notebook made in the same second as the default one would clash on its unique date
        // columns.
        nextSecond();
        // typeInDialog fills the dialog the create button just opened; confirm then accepts it.
        confirm(typeInDialog(R.id.create_folder_et, "Trips"));
        // Looked up by title, because the database assigns the id.
        NoteFolder trips = folderNamed("Trips");
        assertNotNull(trips);

        RecyclerView list = main.findViewById(R.id.folder_recycler_view);
        // An unlocked notebook opens straight into FolderActivity; the locked case below goes to
        // LockActivity instead.
        rowWithText(list, "Trips").performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FolderActivity.class.getName(), open.getComponent().getClassName());
        FolderActivity folder = Robolectric.buildActivity(FolderActivity.class, open).setup().get();
        idle();
        // A note created here is a new note of this notebook.
        folder.findViewById(R.id.create_note_name).performClick();
        Intent create = shadowOf(folder).getNextStartedActivity();
        assertEquals(NoteEditActivity.class.getName(), create.getComponent().getClassName());
        // The new-note intent carries this notebook's id under "KEY_FOLDER_ID"; a default of 0
        // makes a missing extra fail.
        assertEquals(trips.getId(), create.getLongExtra("KEY_FOLDER_ID", 0));

        folder.findViewById(R.id.folder_menu).performClick();
        tapMenuItem(R.id.folder_menu_rename_book);
        confirm(typeInDialog(R.id.create_folder_et, "Travel"));
        assertEquals("Travel", DBManager.getInstance().queryNoteFoldersById(trips.getId()).getTitle());
        // Rename must update both the stored row and the title already shown on the open notebook
        // screen.
        assertEquals("Travel", ((TextView) folder.findViewById(R.id.folder_title_text)).getText().toString());

        PreferenceUtil.setLockPasswordValue(folder, "1234");
        folder.findViewById(R.id.folder_menu).performClick();
        tapMenuItem(R.id.folder_menu_lock_book);
        // Only a positive lock date is checked, since its value depends on the clock.
        assertTrue(DBManager.getInstance().queryNoteFoldersById(trips.getId()).getLockDate() > 0);
        // The list shows the lock, and a locked notebook opens only through the lock screen.
        waitFor(() -> rowWithText(list, "Travel").findViewById(R.id.lock_image).getVisibility() == View.VISIBLE);
        rowWithText(list, "Travel").performClick();
        Intent lock = shadowOf(main).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        // The -1 default makes the assertion fail if the lock screen gets no "KEY_FROM_TYPE"
        // extra.
        assertEquals(1, lock.getIntExtra("KEY_FROM_TYPE", -1));

        folder.findViewById(R.id.folder_menu).performClick();
        tapMenuItem(R.id.folder_menu_delete_book);
        confirm(ShadowDialog.getLatestDialog());
        // Deleting finishes the notebook screen; the row stays in the database with a trash date
        // rather than being removed.
        waitFor(folder::isFinishing);
        assertTrue(DBManager.getInstance().queryNoteFoldersById(trips.getId()).getTrashDate() > 0);
    }

    @Test
    public void moveNotesIntoANotebookPickedFromTheSearch() {
        NoteFolder work = newFolder("Work");
        long defaultId = PreferenceUtil.getDefaultFolderId(RuntimeEnvironment.getApplication());
        newNote(defaultId, "first");
        newNote(defaultId, "second");
        // with the note the database starts with, the default notebook holds three
        PreferenceUtil.setMoveOrCopyNote(RuntimeEnvironment.getApplication(), true);

        // Opened directly with the default notebook's id instead of through the main screen.
        Intent openDefault = new Intent().putExtra("KEY_FOLDER_ID", defaultId);
        FolderActivity folder = Robolectric.buildActivity(FolderActivity.class, openDefault).setup().get();
        idle();
        folder.findViewById(R.id.folder_menu).performClick();
        // The edit item turns on selection, and select-all then picks all three notes.
        tapMenuItem(R.id.main_menu_edit);
        folder.findViewById(R.id.folder_select_all_img).performClick();
        folder.findViewById(R.id.bottom_move).performClick();
        // The selected notes reach SelectFolderActivity only as they survive a trip through a
        // Parcel, as on a real start.
        Intent pick = parcelled(shadowOf(folder).getNextStartedActivity());
        assertEquals(SelectFolderActivity.class.getName(), pick.getComponent().getClassName());

        SelectFolderActivity select = Robolectric.buildActivity(SelectFolderActivity.class, pick).setup().get();
        idle();
        select.findViewById(R.id.select_folder_search).performClick();
        ((EditText) select.findViewById(R.id.search_edit_text)).setText("wor");
        RecyclerView folders = select.findViewById(R.id.select_folder_recycler_view);
        // Lays out the list so that rowWithText has child views to search.
        layout(folders);
        assertEquals(1, folders.getAdapter().getItemCount());
        rowWithText(folders, "Work").performClick();
        confirm(ShadowDialog.getLatestDialog());
        waitFor(select::isFinishing);
        assertEquals(3, DBManager.getInstance().queryFolderNotes(work.getId()).size());
        // All three notes moved, none left behind.
        assertEquals(0, DBManager.getInstance().queryFolderNotes(defaultId).size());
    }

    @Test
    public void copyingOneNoteFromTheSearchPutsTheCopyInTheChosenNotebook() {
        NoteFolder work = newFolder("Work");
        long defaultId = PreferenceUtil.getDefaultFolderId(RuntimeEnvironment.getApplication());
        Note note = newNote(defaultId, "copy me");
        // Counted after the note is added, so a copy must leave this number unchanged.
        int inDefault = DBManager.getInstance().queryFolderNotes(defaultId).size();
        PreferenceUtil.setMoveOrCopyNote(RuntimeEnvironment.getApplication(), false);

        Activity caller = Robolectric.buildActivity(FolderActivity.class,
                new Intent().putExtra("KEY_FOLDER_ID", defaultId)).setup().get();
        // Starts the picker for a result with request code 7, which is why the intent is read with
        // getNextStartedActivityForResult.
        SelectFolderActivity.openSelectFolder(caller, note, 7);
        Intent pick = shadowOf(caller).getNextStartedActivityForResult().intent;
        SelectFolderActivity select = Robolectric.buildActivity(SelectFolderActivity.class, pick).setup().get();
        idle();
        select.findViewById(R.id.select_folder_search).performClick();
        ((EditText) select.findViewById(R.id.search_edit_text)).setText("Work");
        RecyclerView folders = select.findViewById(R.id.select_folder_recycler_view);
        rowWithText(folders, "Work").performClick();
        confirm(ShadowDialog.getLatestDialog());

        // Checked at once with no waitFor: the copy path must have finished by the time the
        // confirm click returns.
        assertTrue(select.isFinishing());
        // The chosen notebook's id comes back in the result under "SelectFolder".
        assertEquals(work.getId(), shadowOf(select).getResultIntent().getLongExtra("SelectFolder", 0));
        assertEquals(1, DBManager.getInstance().queryFolderNotes(work.getId()).size());
        assertEquals(inDefault, DBManager.getInstance().queryFolderNotes(defaultId).size());
    }

    @Test
    public void setABuiltInAndAPictureCover() throws Exception {
        NoteFolder work = newFolder("Work");
        Activity caller = Robolectric.buildActivity(FolderActivity.class,
                new Intent().putExtra("KEY_FOLDER_ID", work.getId())).setup().get();
        ChangeBookCoverActivity.openChangeCover(caller, work);
        Intent change = shadowOf(caller).getNextStartedActivity();
        ChangeBookCoverActivity covers = Robolectric.buildActivity(ChangeBookCoverActivity.class, change).setup().get();
        RecyclerView grid = covers.findViewById(R.id.bookcover_recycler_view);
        layout(grid);
        // Row 0 adds a picture; row 3 is the third built-in cover.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Row 3 is the third built-in cover and gets id 2, so built-in covers run from row 1 with
        // id 0; row n stores n - 1.
        assertEquals(2, DBManager.getInstance().queryNoteFoldersById(work.getId()).getCoverId());

        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "beach.png");
        // Writes a real 8 by 8 PNG so that the Uri handed back below points to a readable image.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 asks for a picture with ACTION_PICK, started for a result.
        Intent gallery = shadowOf(covers).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Plays the picker's reply with the file's Uri; the screen then stores the file path as
        // the cover and finishes.
        shadowOf(covers).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(covers.isFinishing());
        NoteFolder saved = DBManager.getInstance().queryNoteFoldersById(work.getId());
        assertEquals(picture.getPath(), saved.getCoverPath());
        // Adding the picture brings the cover data to 13; deleting it below brings it back to 12.
        assertEquals(13, CoverUtlis.get().getDatas().size());

        // The picture cover is offered in the grid and can be deleted with a long press.
        ChangeBookCoverActivity.openChangeCover(caller, saved);
        covers = Robolectric.buildActivity(ChangeBookCoverActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        grid = covers.findViewById(R.id.bookcover_recycler_view);
        layout(grid);
        // The picture cover is the last row, at position 13, after row 0 and the built-in covers.
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(13).itemView.findViewById(R.id.mask_layout).getVisibility());
        grid.findViewHolderForAdapterPosition(13).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_cover).performClick();
        assertEquals(12, CoverUtlis.get().getDatas().size());
        // Deleting the picture in use puts the notebook back on cover id 0.
        assertEquals(0, DBManager.getInstance().queryNoteFoldersById(work.getId()).getCoverId());
    }

    @Test
    public void theDefaultCoverFromSettingsGoesToNewNotebooks() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.set_cover_layout).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        SetBookCoverActivity covers = Robolectric.buildActivity(SetBookCoverActivity.class, pick).setup().get();
        RecyclerView grid = covers.findViewById(R.id.bookcover_recycler_view);
        layout(grid);
        grid.findViewHolderForAdapterPosition(5).itemView.performClick();
        // The same offset as in the change screen: row 5 stores cover id 4.
        assertEquals(4, PreferenceUtil.getCoverIdValue(covers));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.titleLayout.findViewById(R.id.main_create_folder).performClick();
        nextSecond();
        confirm(typeInDialog(R.id.create_folder_et, "Recipes"));
        // A notebook created after this takes its cover id from that preference.
        assertEquals(4, folderNamed("Recipes").getCoverId());
    }

    @Test
    public void theDefaultNotebookChosenInSettings() {
        NoteFolder work = newFolder("Work");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.layout_set_default_folder).performClick();
        Intent choose = shadowOf(settings).getNextStartedActivity();
        assertEquals(DefaultFolderActivity.class.getName(), choose.getComponent().getClassName());

        DefaultFolderActivity defaults = Robolectric.buildActivity(DefaultFolderActivity.class, choose).setup().get();
        RecyclerView list = defaults.findViewById(R.id.default_folder_recycler_view);
        layout(list);
        rowWithText(list, "Work").performClick();
        // Picking a row finishes the screen straight away, with no confirm dialog.
        assertTrue(defaults.isFinishing());
        assertEquals(work.getId(), PreferenceUtil.getDefaultFolderId(settings));

        // The chosen notebook leads the list, and a note made from the main screen lands in it.
        assertEquals(work.getId(), DBManager.getInstance().queryNoteFolders().get(0).getId());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.create_note_name).performClick();
        ActivityController<NoteEditActivity> editor =
                Robolectric.buildActivity(NoteEditActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ((EditText) editor.get().findViewById(R.id.edit_note_title)).setText("Packing list");
        editor.get().onBackPressed();
        // The note is checked only after both the back press and the full teardown, whichever of
        // them saves it.
        editor.pause().stop().destroy();
        List<Note> inWork = DBManager.getInstance().queryFolderNotes(work.getId());
        assertEquals(1, inWork.size());
        assertEquals("Packing list", inWork.get(0).getTitle());
    }

    @Test
    public void searchNotebooksByTitle() {
        newFolder("Garden plans");
        newFolder("Work");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.titleLayout.findViewById(R.id.main_folder_search).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(FolderSearchActivity.class.getName(), search.getComponent().getClassName());

        FolderSearchActivity activity = Robolectric.buildActivity(FolderSearchActivity.class, search).setup().get();
        ((EditText) activity.findViewById(R.id.search_edit_text)).setText("GARDEN");
        RecyclerView list = activity.findViewById(R.id.folder_recycler_view);
        layout(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(rowWithText(list, "Garden plans"));

        ((EditText) activity.findViewById(R.id.search_edit_text)).setText("nothing like this");
        // With no match the list empties and the empty layout shows.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_empty_layout).getVisibility());
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static NoteFolder newFolder(String title) {
        // Waits into a new second before each insert, so back-to-back helper calls never share
        // date values.
        nextSecond();
        NoteFolder folder = new NoteFolder();
        folder.setTitle(title);
        // Fails the test at once if the insert is rejected, for example over a duplicate date.
        assertTrue(DBManager.getInstance().insertNoteFolder(folder));
        CoverUtlis.get().initCoverDatas();
        return folder;
    }

    /**
     * notes_folder keeps created/modified dates in whole seconds and holds them unique, so two
     * notebooks can't be made within one second.
     */
    private static void nextSecond() {
        // Takes the current whole second and sleeps in 10 ms steps until it changes; for example,
        // starting at 12.990 s it waits about 10 ms, and at 12.000 s nearly a second.
        long now = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == now) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure, so the loop never returns early inside
                // the same second.
                throw new AssertionError(e);
            }
        }
    }

    /** A started intent as the system hands it over: its extras go through a Parcel. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Rewinds to the start before reading; otherwise createFromParcel would read from the
            // end of the written data.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // Runs in finally, so the Parcel is recycled even if reading it back throws.
            parcel.recycle();
        }
    }

    private static NoteFolder folderNamed(String title) {
        // Returns the first notebook whose title matches exactly, or null if none does.
        for (NoteFolder folder : DBManager.getInstance().queryNoteFolders()) {
            if (title.equals(folder.getTitle())) {
                return folder;
            }
        }
        return null;
    }

    private static Dialog typeInDialog(int editId, String text) {
        // The latest dialog is the one opened by the click just before this call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(editId)).setText(text);
        return dialog;
    }

    @Test
    public void theDefaultNotebookKeepsItsPlaceWhileOthersAreDragged() {
        newFolder("Work");
        newFolder("Home");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.folder_recycler_view);
        layout(grid);
        // The sizes of the first cell set the drag distances: width + 10 crosses one column, and
        // height + 10 climbs one row.
        int width = grid.getChildAt(0).getWidth();
        int height = grid.getChildAt(0).getHeight();
        // default, Home / Work: the default notebook doesn't lift, nor takes Work dropped straight up
        drag(grid, 0, width + 10, 0);
        // Work, at position 2, is dropped straight up over the default notebook, which must not
        // take its place.
        drag(grid, 2, -10, -height - 10);
        // Work dropped up and to the right lands on Home's cell, giving default, Work, Home.
        drag(grid, 2, width + 10, -height - 10);

        // A fresh MainActivity reads the order again instead of reusing the grid that was dragged.
        RecyclerView again = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.folder_recycler_view);
        layout(again);
        String[] order = {main.getString(R.string.default_folder_name), "Work", "Home"};
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], ((TextView) again.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.folder_adapter_item_text)).getText().toString());
        }
    }

    /** A long press on the row, then the finger moves by dx, dy and lifts. */
    private static void drag(RecyclerView grid, int position, int dx, int dy) {
        layout(grid);
        View row = grid.findViewHolderForAdapterPosition(position).itemView;
        // Touches 20 px inside the row's top-left corner, so the press lands on the row itself.
        float x = row.getLeft() + 20;
        float y = row.getTop() + 20;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for a second after the down event lets the long-press timeout pass, so the drag
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Moves in four even steps; for example, with dx = 510 the finger goes to x + 127.5, 255,
        // 382.5 and 510.
        for (int step = 1; step <= 4; step++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * step / 4f, y + dy * step / 4f, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Idles after lifting so the drop and any work it posts finish before the next drag or
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

}
