/*
 * Drives the note search screen end to end under Robolectric. Each test opens the main screen,
 * taps its search button, builds the search activity from the intent that tap started, and then
 * types a word or taps a kind before checking the result list. Setup puts three notes in the
 * default notebook. Two contain "milk", one of them as a checklist row, and one does not, so each
 * test's expected count of 2, 1 or 0 follows from the word or kind it uses. Every UI step idles
 * the main looper so that posted work runs before the assertions.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.entity.RichTextForm;
import com.prisario.richeditorlibrary.util.RichUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import net.calrorex.notes.ScreenTestSupport;
import net.calrorex.notes.adapter.NoteAdapter;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.NoteEditActivity;

import tool.notepad.notes.notebooks.R;

/**
 * Searching notes, from the search button of the main screen's note list.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteSearchTest {

    /**
     * Kept so the editor test can compare the id it opens against the note that was actually
     * inserted.
     */
    private Note milkAndBread;

    @Before
    public void notes() throws Exception {
        // Runs before anything reads DBManager or preferences, so the default folder id below
        // comes from the state ScreenTestSupport resets for each test.
        ScreenTestSupport.freshSingletons();
        long folder = PreferenceUtil.getDefaultFolderId(RuntimeEnvironment.getApplication());
        milkAndBread = note(folder, "Shopping", text(new BaseEntity(), "Buy milk and bread"));
        // The only checklist note, so the checklist kind lists just this one; its capital "Milk"
        // still has to match a lowercase search.
        note(folder, "Farm", text(new BaseEntity(RichTextForm.RICH_TEXT_CHECK), "Milk the goats"));
        note(folder, "Errands", text(new BaseEntity(), "Call the bank"));
    }

    @Test
    public void typingAWordListsTheNotesWhoseTextHoldsIt() {
        NoteSearchActivity search = openSearch();
        RecyclerView list = search.findViewById(R.id.folder_recycler_view);

        type(search, "milk");
        // Two hits, Shopping and Farm: Errands lacks the word, and Farm counts despite the capital
        // M.
        assertEquals(2, list.getAdapter().getItemCount());
        // The panel of kinds to pick from is hidden while a search word is typed.
        assertEquals(View.GONE, search.findViewById(R.id.ct_search_item).getVisibility());

        // Clearing the text clears the list and brings back the kinds to pick from.
        search.findViewById(R.id.search_clear).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ct_search_item).getVisibility());
    }

    @Test
    public void aWordInNoNoteFindsNothing() {
        NoteSearchActivity search = openSearch();
        // "isText" is in every note's stored JSON but in none of their texts.
        type(search, "isText");
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.folder_recycler_view)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.list_empty_layout).getVisibility());
    }

    @Test
    public void tappingAResultOpensItInTheEditor() {
        NoteSearchActivity search = openSearch();
        type(search, "bread");
        RecyclerView list = search.findViewById(R.id.folder_recycler_view);
        // RecyclerView creates no view holders until it is measured and laid out, so without these
        // two calls findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 0 is the only result for "bread", the Shopping note.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent editor = shadowOf(search).getNextStartedActivity();
        assertNotNull(editor);
        assertEquals(NoteEditActivity.class.getName(), editor.getComponent().getClassName());
        // The note id travels in "KEY_NOTE_ID"; the default of 0 makes a missing extra fail the
        // comparison.
        assertEquals(milkAndBread.getId(), editor.getLongExtra("KEY_NOTE_ID", 0));
    }

    private NoteSearchActivity openSearch() {
        PreferenceUtil.setMainFragmentIsAll(RuntimeEnvironment.getApplication(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the work MainActivity posted during setup finish before the title bar is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.titleLayout.findViewById(R.id.main_note_search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NoteSearchActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the very intent the click started, so any extras it carried reach the search
        // screen.
        return Robolectric.buildActivity(NoteSearchActivity.class, intent).setup().get();
    }

    private static void type(NoteSearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.search_edit_text)).setText(text);
        // Setting the text fires its listeners; idling runs whatever filtering they posted before
        // the caller checks the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BaseEntity text(BaseEntity entity, String content) {
        entity.setContent(content);
        return entity;
    }

    private static Note note(long folderId, String title, BaseEntity row) {
        Note note = Note.createEmptyNote(folderId);
        note.setTitle(title);
        // Stored as RichUtils JSON of a single row, which is why field names like "isText" sit in
        // the stored content but not in the note's text.
        note.setContent(RichUtils.transformToJson(Collections.singletonList(row)));
        // nanoTime increases between calls, so the three notes inserted back to back get different
        // created dates.
        note.setCreatedDate(System.nanoTime());
        note.setModifiedDate(note.getCreatedDate());
        DBManager.getInstance().insertNote(note);
        return note;
    }

    @Test
    public void aResultTrashedBySwipingLeavesTheResults() {
        NoteSearchActivity search = openSearch();
        type(search, "milk");
        RecyclerView list = search.findViewById(R.id.folder_recycler_view);
        trashBySwiping(list, "Shopping");
        // Polled rather than asserted at once, since the list may change only after the confirm
        // dialog has been handled; 2 results drop to 1.
        ScreenTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aResultTrashedFromACategoryLeavesItsResults() {
        NoteSearchActivity search = openSearch();
        // The checklist kind lists only Farm, so trashing it must leave 0.
        search.findViewById(R.id.ll_checklist).performClick();
        RecyclerView list = search.findViewById(R.id.folder_recycler_view);
        trashBySwiping(list, "Farm");
        ScreenTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    private static void trashBySwiping(RecyclerView list, String title) {
        // rowWithText finds the row view by its text, and getChildViewHolder maps it back to the
        // holder the adapter bound.
        RecyclerView.ViewHolder row = list.getChildViewHolder(ScreenTestSupport.rowWithText(list, title));
        // the swipe gesture ends by handing the row to the adapter; its delete button then acts on it
        ((NoteAdapter) list.getAdapter()).onItemSwiped(row);
        row.itemView.findViewById(R.id.swiped_menu_delete).performClick();
        // Confirms the dialog the delete button opened.
        ScreenTestSupport.confirm(ShadowDialog.getLatestDialog());
    }

}
