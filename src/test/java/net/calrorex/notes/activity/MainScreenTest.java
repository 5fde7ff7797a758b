/*
 * Tests the main screen: the drawer, each note list, batch actions, the trash, sorting, dragging
 * and swiping. Each test seeds notes or notebooks through newNote and DBManager, builds
 * MainActivity, and switches lists by clicking drawer rows. It then checks the title, the
 * adapter's item count and rows found by their text. Batch actions and other writes reach the
 * database off the main thread, so their results are polled with waitFor rather than asserted at
 * once. The helpers at the end shape most steps: drawer clicks and idles, notes lays out the list
 * before rows are looked up, and pickInPopup taps rows of the latest popup list.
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

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.fragment.FolderFragment;
import net.calrorex.notes.fragment.NoteBaseFragment;
import net.calrorex.notes.fragment.TrashFragment;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PreferenceUtil;

import tool.notepad.notes.notebooks.R;

/**
 * The main screen: the drawer and its lists, batch mode on the notes, the trash, on notes
 * made through the app's own database.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        // @Before runs this ahead of every test, so each test starts from what freshSingletons
        // sets up rather than from what the last test left.
        freshSingletons();
    }

    @Test
    public void theDrawerReachesEveryList() {
        newNote(0, "Plain");
        // A reminder one hour ahead, since 3,600,000 ms is an hour.
        Note soon = newNote(0, "Soon");
        soon.setAlertDate(System.currentTimeMillis() + 3600_000L);
        DBManager.getInstance().updateNote(soon);
        Note loved = newNote(0, "Loved");
        loved.setFavorite(true);
        // Favourites are written through updateFavoriteNotes, not updateNote.
        DBManager.getInstance().updateFavoriteNotes(loved);
        Note old = newNote(0, "Old");
        // The archived and trashed notes must stay out of All notes: the three live seeded notes
        // plus the welcome note make 4.
        old.setArchiveDate(System.currentTimeMillis());
        DBManager.getInstance().updateNote(old);
        Note gone = newNote(0, "Gone");
        gone.setTrashDate(System.currentTimeMillis());
        DBManager.getInstance().updateNote(gone);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // A first start shows the notebooks, with the default notebook made with the database.
        assertTrue(fragment(main) instanceof FolderFragment);
        assertEquals(text(R.string.left_menu_note_books), title(main));
        assertNotNull(rowWithText(main.findViewById(R.id.folder_recycler_view), text(R.string.default_folder_name)));

        drawer(main, R.id.left_menu_all_notes);
        assertEquals(text(R.string.left_menu_all_notes), title(main));
        // the database's own welcome note and the three live notes
        assertEquals(4, notes(main).getAdapter().getItemCount());
        rowWithText(notes(main), "Plain");
        rowWithText(notes(main), "Loved");

        drawer(main, R.id.left_menu_reminder_notes);
        assertEquals(text(R.string.left_menu_reminder_notes), title(main));
        assertEquals(1, notes(main).getAdapter().getItemCount());
        rowWithText(notes(main), "Soon");

        drawer(main, R.id.left_menu_favorite_notes);
        assertEquals(text(R.string.main_left_menu_favorite), title(main));
        assertEquals(1, notes(main).getAdapter().getItemCount());
        rowWithText(notes(main), "Loved");

        drawer(main, R.id.left_menu_archive_notes);
        assertEquals(text(R.string.left_menu_archive_notes), title(main));
        assertEquals(1, notes(main).getAdapter().getItemCount());
        rowWithText(notes(main), "Old");
        // The archive hides the bottom bar as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_bottom_app_bar).getVisibility());

        drawer(main, R.id.left_menu_trash_notes);
        assertEquals(text(R.string.left_menu_trash_notes), title(main));
        assertEquals(1, notes(main).getAdapter().getItemCount());
        rowWithText(notes(main), "Gone");

        drawer(main, R.id.left_menu_backup);
        // Backup, widget and settings start other activities instead of swapping the fragment, and
        // nextStarted takes each recorded intent.
        assertEquals(BackupAndExportActivity.class.getName(), nextStarted(main));
        drawer(main, R.id.left_menu_widget);
        assertEquals(WidgetActivity.class.getName(), nextStarted(main));
        drawer(main, R.id.left_menu_settings);
        assertEquals(SettingsActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void theBarsCreateNotesAndOpenTheSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(main, R.id.left_menu_all_notes);
        // Each create button starts NoteEditActivity with its own flag. The test checks one flag
        // per button.
        main.findViewById(R.id.create_note_name).performClick();
        Intent plain = shadowOf(main).getNextStartedActivity();
        assertEquals(net.calrorex.notes.ui.NoteEditActivity.class.getName(), plain.getComponent().getClassName());
        assertTrue(plain.getBooleanExtra("KEY_IS_NEW_NOTE", false));
        main.findViewById(R.id.create_list_note).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("KEY_LIST_MODE", false));
        main.findViewById(R.id.create_attachment_note).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("KEY_IS_ATTACHMENT", false));
        main.findViewById(R.id.create_draw_note).performClick();
        assertEquals(ActivityDraw.class.getName(), nextStarted(main));
        // The search button lives in the activity's titleLayout field, not in the list fragment.
        main.titleLayout.findViewById(R.id.main_note_search).performClick();
        assertEquals(NoteSearchActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void theScreenShownComesBackAfterRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The trash chosen in the drawer comes back after a recreation, without its bottom bar.
        drawer(controller.get(), R.id.left_menu_trash_notes);
        Bundle state = new Bundle();
        // Saves state through the same pause, save, stop and destroy order the system uses. A new
        // activity built with setup(state) then acts as the recreated screen.
        controller.pause().saveInstanceState(state).stop().destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        idle();
        assertTrue(fragment(again) instanceof TrashFragment);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.main_bottom_app_bar).getVisibility());
    }

    @Test
    public void batchModeArchivesPinsAndTrashesThenTheTrashRestores() {
        Note a = newNote(0, "Apples");
        Note b = newNote(0, "Bread");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(main, R.id.left_menu_all_notes);

        // long press selects the row and enters batch mode; a tap adds the other row
        rowWithText(notes(main), "Apples").performLongClick();
        rowWithText(notes(main), "Bread").performClick();
        assertEquals("2 " + text(R.string.selected), ((TextView) main.findViewById(R.id.edit_note_num_text)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_layout).getVisibility());

        // more: pin both
        main.findViewById(R.id.bottom_more).performClick();
        // popMoreMenu is the current fragment's popup field, read after bottom_more shows it.
        View popup = ((NoteBaseFragment) fragment(main)).popMoreMenu.getContentView();
        popup.findViewById(R.id.item_pin).performClick();
        // The pin is written in the background. Waiting on b first and then checking a assumes
        // both are written together.
        waitFor(() -> DBManager.getInstance().findNotesById(b.getId()).getPinDate() > 0);
        assertTrue(DBManager.getInstance().findNotesById(a.getId()).getPinDate() > 0);

        // archive the pinned pair
        waitFor(() -> notes(main).getAdapter().getItemCount() == 3);
        rowWithText(notes(main), "Apples").performLongClick();
        rowWithText(notes(main), "Bread").performClick();
        main.findViewById(R.id.bottom_archive).performClick();
        confirm(ShadowDialog.getLatestDialog());
        // Both archived notes leave All notes, so only the welcome note's row remains.
        waitFor(() -> DBManager.getInstance().queryArchiveNotes().size() == 2);
        waitFor(() -> notes(main).getAdapter().getItemCount() == 1);

        // the archive unarchives one, the list then trashes it
        drawer(main, R.id.left_menu_archive_notes);
        rowWithText(notes(main), "Bread").performLongClick();
        // Unarchiving Bread leaves only Apples in the archive.
        main.findViewById(R.id.bottom_unarchive).performClick();
        confirm(ShadowDialog.getLatestDialog());
        waitFor(() -> DBManager.getInstance().queryArchiveNotes().size() == 1);

        drawer(main, R.id.left_menu_all_notes);
        rowWithText(notes(main), "Bread").performLongClick();
        // Deleting from the list moves Bread to the trash, which getRealTrashNotes then counts.
        main.findViewById(R.id.bottom_delete).performClick();
        confirm(ShadowDialog.getLatestDialog());
        waitFor(() -> NoteUtils.getRealTrashNotes().size() == 1);

        // the trash shows it; select it and restore it
        drawer(main, R.id.left_menu_trash_notes);
        rowWithText(notes(main), "Bread").performLongClick();
        // a rebind in batch mode keeps the one selection: a tap then clears it, another selects
        notes(main).getAdapter().notifyDataSetChanged();
        rowWithText(notes(main), "Bread").performClick();
        // The counter reads "0 " plus the selected string after the first tap, showing that the
        // tap cleared the kept selection.
        assertEquals("0 " + text(R.string.selected), ((TextView) main.findViewById(R.id.edit_note_num_text)).getText().toString());
        rowWithText(notes(main), "Bread").performClick();
        // The restore action sits in the title bar in trash mode. Restoring sets the trash date
        // back to 0.
        main.titleLayout.findViewById(R.id.main_restore_note_text).performClick();
        confirm(ShadowDialog.getLatestDialog());
        waitFor(() -> NoteUtils.getRealTrashNotes().isEmpty());
        assertEquals(0, DBManager.getInstance().findNotesById(b.getId()).getTrashDate());
    }

    @Test
    public void theTrashListsAWeekOfDeletionsAndEmptiesForEver() {
        long now = System.currentTimeMillis();
        Note recent = newNote(0, "Recent");
        recent.setTrashDate(now);
        DBManager.getInstance().updateNote(recent);
        Note stale = newNote(0, "Stale");
        // Eight days is 691,200,000 ms, past the week the trash list shows, so Stale is left out.
        // The trashed notebook Box is listed with the notes, making 2 rows.
        stale.setTrashDate(now - 8 * 24 * 3600_000L);
        DBManager.getInstance().updateNote(stale);
        NoteFolder box = new NoteFolder();
        box.setTitle("Box");
        assertTrue(DBManager.getInstance().insertNoteFolder(box));
        box.setTrashDate(now);
        DBManager.getInstance().updateNoteFolder(box);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(main, R.id.left_menu_trash_notes);
        assertEquals(2, notes(main).getAdapter().getItemCount());
        rowWithText(notes(main), "Recent");
        rowWithText(notes(main), "Box");

        main.findViewById(R.id.main_menu).performClick();
        // Emptying the trash removes notes from the database, not just from the list.
        // findNotesById then returns null, and no trashed notebooks remain.
        tapMenuItem(R.id.main_menu_trash_crush_all);
        confirm(ShadowDialog.getLatestDialog());
        waitFor(() -> DBManager.getInstance().queryTrashFolders().isEmpty());
        waitFor(() -> DBManager.getInstance().findNotesById(recent.getId()) == null);
        waitFor(() -> notes(main).getAdapter().getItemCount() == 0);
    }

    @Test
    public void batchMoveOpensTheNotebookChooserWithTheSelection() {
        newNote(0, "Apples");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(main, R.id.left_menu_all_notes);
        rowWithText(notes(main), "Apples").performLongClick();
        main.findViewById(R.id.bottom_move).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectFolderActivity.class.getName(), pick.getComponent().getClassName());
        // The selection goes to the notebook chooser as a parcelable list under "key_notes_ent".
        ArrayList<Note> moved = pick.getParcelableArrayListExtra("key_notes_ent");
        assertEquals(1, moved.size());
        assertEquals("Apples", moved.get(0).getTitle());
    }

    @Test
    public void theOverflowSortsByNameAndShowsAGrid() {
        // Cherry is inserted before Apples, so a name sort must reverse their order.
        newNote(0, "Cherry");
        newNote(0, "Apples");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(main, R.id.left_menu_all_notes);

        main.findViewById(R.id.main_menu).performClick();
        tapMenuItem(R.id.main_sort_by);
        pickInPopup(4);   // name
        assertEquals(4, PreferenceUtil.getKeySortBy(main));
        RecyclerView list = notes(main);
        // Compares adapter positions of the two rows, so it holds in either a list or a grid
        // layout.
        assertTrue(list.getChildAdapterPosition(rowWithText(list, "Apples"))
                < list.getChildAdapterPosition(rowWithText(list, "Cherry")));

        main.findViewById(R.id.main_menu).performClick();
        tapMenuItem(R.id.main_show_type);
        pickInPopup(2);   // grid
        assertEquals(2, PreferenceUtil.getKeyViewAs(main));
        list = notes(main);
        assertTrue(list.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager);
        // Grid rows still use the slide_root layout.
        assertNotNull(rowWithText(list, "Apples").findViewById(R.id.slide_root));
    }

    @Test
    public void draggingARowInAllNotesKeepsTheNewOrder() {
        newNote(0, "Apples");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(main, R.id.left_menu_all_notes);
        RecyclerView list = notes(main);
        int last = list.getAdapter().getItemCount() - 1;
        String moved = ((TextView) list.findViewHolderForAdapterPosition(last).itemView
                .findViewById(R.id.item_note_title)).getText().toString();
        // the drag helper reports the move to the adapter, which writes the custom order
        ((net.calrorex.notes.adapter.NoteAdapter) list.getAdapter()).onItemMoved(last, 0);
        assertEquals(5, PreferenceUtil.getKeySortBy(main));
        // the list read again from the database keeps the dragged row first
        waitFor(() -> {
            drawer(main, R.id.left_menu_all_notes);
            RecyclerView again = notes(main);
            return again.getChildAdapterPosition(rowWithText(again, moved)) == 0;
        });
    }

    @Test
    public void draggingANotebookKeepsTheNewOrder() throws InterruptedException {
        for (String title : new String[]{"Work", "Home"}) {
            // notes_folder keeps its times in whole seconds, unique per notebook
            Thread.sleep(1010 - System.currentTimeMillis() % 1000);
            NoteFolder folder = new NoteFolder();
            folder.setTitle(title);
            assertTrue(DBManager.getInstance().insertNoteFolder(folder));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.folder_recycler_view);
        // Laid out so view holders exist at positions 1 and 2 for onMove.
        layout(grid);
        // the default notebook leads; the two below it trade places
        String moved = DBManager.getInstance().queryNoteFolders().get(2).getTitle();
        new net.calrorex.notes.view.recycler.ItemDragCallback((net.calrorex.notes.adapter.FolderAdapter) grid.getAdapter())
                .onMove(grid, grid.findViewHolderForAdapterPosition(2), grid.findViewHolderForAdapterPosition(1));
        assertEquals(moved, DBManager.getInstance().queryNoteFolders().get(1).getTitle());
    }

    @Test
    public void aSwipedRowDeletesItsNote() {
        Note note = newNote(0, "Apples");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(main, R.id.left_menu_all_notes);
        RecyclerView list = notes(main);
        RecyclerView.ViewHolder row = list.getChildViewHolder(rowWithText(list, "Apples"));
        // the swipe gesture ends by handing the row to the adapter; its delete button then acts on it
        ((net.calrorex.notes.adapter.NoteAdapter) list.getAdapter()).onItemSwiped(row);
        row.itemView.findViewById(R.id.swiped_menu_delete).performClick();
        confirm(ShadowDialog.getLatestDialog());
        waitFor(() -> DBManager.getInstance().findNotesById(note.getId()).getTrashDate() > 0);
    }

    @Test
    public void sendingANoteSharesItsTextAndClosesThePopup() {
        Note note = newNote(0, "Shopping");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Posting NoteSendEvent on AppBus makes the main screen show the send popup. Its first row
        // shares as text, which carries "Shopping" as given to newNote.
        AppBus.get().post(new net.calrorex.notes.event.NoteSendEvent(note));
        idle();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        pickInPopup(0);   // text
        assertTrue(!popup.isShowing());
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Shopping", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aNoteWithoutTitleOrContentIsStillSaved() {
        Note note = Note.createEmptyNote();
        note.setCreatedDate(System.nanoTime());
        note.setModifiedDate(note.getCreatedDate());
        DBManager.getInstance().insertNote(note);
        // insertNote gives the note a positive id even with no title or content.
        assertTrue(note.getId() > 0);
        assertNotNull(DBManager.getInstance().findNotesById(note.getId()));
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static String text(int id) {
        // Reads the string resource in the application's default locale, matching what the screens
        // show.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String title(MainActivity main) {
        // The title is read from the activity's titleLayout field, not from the fragment.
        return ((TextView) main.titleLayout.findViewById(R.id.main_title_text)).getText().toString();
    }

    private static Fragment fragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
    }

    private static RecyclerView notes(MainActivity main) {
        // Lays out the current note list each time, so rows are bound before rowWithText searches
        // them. It is called again after each list switch rather than kept.
        RecyclerView list = main.findViewById(R.id.note_recycler_view);
        layout(list);
        return list;
    }

    private static void drawer(MainActivity main, int rowId) {
        // Idles after the click so the fragment change and the list load have run.
        main.findViewById(rowId).performClick();
        idle();
    }

    private static String nextStarted(MainActivity main) {
        // Takes the next recorded start off the queue. It throws if nothing was started.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps a row of the popup list shown last. */
    private static void pickInPopup(int position) {
        // The latest popup's content view must itself be a ListView. getView builds the row view
        // passed as the clicked view, and the position doubles as the id.
        android.widget.ListView rows = (android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        idle();
    }

    @Test
    public void aNoteWithOnlyAPictureShowsItsTitleInTheList() {
        Note note = newNote(0, "Holiday");
        // The content is the JSON of a single image entity with no text, yet the list row must
        // still find the title.
        note.setContent(com.prisario.richeditorlibrary.util.RichUtils.transformToJson(java.util.Collections.singletonList(
                new com.prisario.richeditorlibrary.entity.BaseEntity(com.prisario.richeditorlibrary.entity.RichTextForm.RICH_TEXT_IMAGE))));
        DBManager.getInstance().updateNote(note);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(main, R.id.left_menu_all_notes);
        assertNotNull(rowWithText(notes(main), "Holiday"));
    }

}
