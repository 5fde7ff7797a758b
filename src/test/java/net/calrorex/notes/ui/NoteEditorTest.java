/*
 * Drives NoteEditActivity under Robolectric and checks what reaches the database and the screen.
 * Notes are written straight into the default folder by insert(), as JSON rows built by row(), and
 * opened by open(), which sets the activity up and idles the main looper. Since nothing runs until
 * the looper is idled, type() and most taps are followed by idle(). rowView() forces the row list
 * through measure and layout so its view holders exist, and rowEdit() finds the editable text
 * inside a row; positions in both are adapter positions, which shift as rows split or merge.
 */
package net.calrorex.notes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.kevin.richedittext.edit.RichEditText;
import com.prisario.richeditorlibrary.RichTextEditor;
import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.entity.RichLayoutForm;
import com.prisario.richeditorlibrary.entity.RichTextForm;
import com.prisario.richeditorlibrary.util.NoteBgType;
import com.prisario.richeditorlibrary.util.RichUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.calrorex.notes.ScreenTestSupport;
import net.calrorex.notes.activity.LockActivity;
import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.SelectFolderActivity;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.view.CustomToolbarLayout;

import tool.notepad.notes.notebooks.R;

/**
 * The note editor: writing rich rows, leaving and coming back, splitting and merging
 * rows, undo and redo, and every way the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteEditorTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.freshSingletons();
    }

    @Test
    public void styledRowsAndACheckedRowComeBackAfterLeaving() {
        // Built without an intent; tapping create records the editor intent, which open() then
        // starts by hand.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.create_note_name).performClick();
        ActivityController<NoteEditActivity> controller = open(shadowOf(main).getNextStartedActivity());
        NoteEditActivity editor = controller.get();

        ((EditText) editor.findViewById(R.id.edit_note_title)).setText("Groceries");
        RichEditText row = rowEdit(editor, 0);
        row.requestFocus();
        // One replace puts both lines into the first row; the newline stays inside that row until
        // a later action splits it.
        type(row, "Hello world\nBuy milk");
        // Bold on the selected word, from the text style panel.
        editor.findViewById(R.id.edit_text_style).performClick();
        // Offsets 0 to 5 select "Hello".
        row.setSelection(0, 5);
        editor.findViewById(R.id.bold).performClick();
        // Italic at the cursor is for the text typed next.
        row.setSelection(11);
        editor.findViewById(R.id.italics).performClick();
        type(row, "!");
        // The line of the cursor becomes a check row, then it is checked.
        row.setSelection(row.length());
        editor.findViewById(R.id.edit_check).performClick();
        idle();
        ((CheckBox) rowView(editor, 1).findViewById(R.id.check_box)).performClick();
        idle();

        // Leaving and tearing the editor down is what saves the note; the database is read only
        // after destroy.
        editor.onBackPressed();
        controller.pause().stop().destroy();

        List<Note> notes = DBManager.getInstance().queryAllNotes();
        Note saved = null;
        // Picks the note by title; with several matches the last one wins.
        for (Note note : notes) {
            if ("Groceries".equals(note.getTitle())) {
                saved = note;
            }
        }
        assertNotNull(saved);
        List<BaseEntity> rows = RichUtils.transformJsonToList(saved.getContent());
        assertEquals(RichTextForm.RICH_TEXT_NORMAL.value(), rows.get(0).getEditType());
        assertEquals("<b>Hello</b> world<i>!</i>", rows.get(0).getContent());
        assertEquals(RichTextForm.RICH_TEXT_CHECK.value(), rows.get(1).getEditType());
        assertTrue(rows.get(1).checkEntity.isChecked);
        // What the lists and widgets show of it.
        assertEquals("Hello world!\n\u221A Buy milk\n", RichUtils.analyseRichTextToString(editor, saved.getContent()));

        NoteEditActivity.openEditor(main, saved.getId(), false, false, 0, false);
        NoteEditActivity again = open(shadowOf(main).getNextStartedActivity()).get();
        assertEquals("Groceries", ((EditText) again.findViewById(R.id.edit_note_title)).getText().toString());
        Editable first = rowEdit(again, 0).getText();
        assertEquals("Hello world!", first.toString());
        // Exactly one bold span, ending at 5, shows the bold stayed on "Hello" and did not spread
        // over the rest of the line.
        StyleSpan[] bold = first.getSpans(0, 5, StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals(5, first.getSpanEnd(bold[0]));
        // Offsets 11 to 12 are the "!" typed while italic was on.
        StyleSpan[] italic = first.getSpans(11, 12, StyleSpan.class);
        assertEquals(1, italic.length);
        assertEquals(Typeface.ITALIC, italic[0].getStyle());
        assertTrue(((CheckBox) rowView(again, 1).findViewById(R.id.check_box)).isChecked());
        Editable checked = rowEdit(again, 1).getText();
        assertEquals("Buy milk", checked.toString());
        // A checked row's text carries a strikethrough span across it.
        assertEquals(1, checked.getSpans(0, checked.length(), StrikethroughSpan.class).length);
    }

    @Test
    public void enterSplitsAListRowAndBackspaceJoinsItToTheTextAbove() {
        Note note = insert("List", row(RichTextForm.RICH_TEXT_NORMAL, "intro"), row(RichTextForm.RICH_TEXT_CHECK, "milkbread"));
        NoteEditActivity editor = open(editIntent(note.getId())).get();
        RichTextEditor rich = (RichTextEditor) ((ViewGroup) editor.findViewById(R.id.note_editor_parent)).getChildAt(0);

        RichEditText row = rowEdit(editor, 1);
        row.requestFocus();
        // Offset 4 falls between "milk" and "bread", so the newline splits the check row into two
        // check rows, giving intro, milk, bread.
        row.setSelection(4);
        type(row, "\n");
        assertEquals(3, rich.getmDatas().size());
        assertEquals("milk", rich.getmDatas().get(1).getContent());
        assertEquals("bread", rich.getmDatas().get(2).getContent());
        assertEquals(RichTextForm.RICH_TEXT_CHECK.value(), rich.getmDatas().get(2).getEditType());

        // Backspace at the start of "milk": the row leaves the list and joins the text above.
        RichEditText milk = rowEdit(editor, 1);
        milk.requestFocus();
        milk.setSelection(0);
        // Delete at offset 0 of a check row turns it into text and joins it to the row above with
        // a <br>.
        milk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        idle();
        assertEquals(2, rich.getmDatas().size());
        assertEquals("intro<br>milk", rich.getmDatas().get(0).getContent());
        assertEquals("bread", rich.getmDatas().get(1).getContent());
    }

    @Test
    public void aLineCentredOrIndentedInARowOfLinesGetsARowOfItsOwn() {
        // Rows 0, 2 and 4 hold several lines each; a blank first line comes from the leading <br>.
        Note note = insert("Lines", row(RichTextForm.RICH_TEXT_NORMAL, "<br>two<br>three"),
                row(RichTextForm.RICH_TEXT_CHECK, "milk"), row(RichTextForm.RICH_TEXT_NORMAL, "<b>four</b><br>five<br>six"),
                row(RichTextForm.RICH_TEXT_CHECK, "eggs"), row(RichTextForm.RICH_TEXT_NORMAL, "<br>seven"));
        NoteEditActivity editor = open(editIntent(note.getId())).get();
        List<BaseEntity> rows = ((RichTextEditor) ((ViewGroup) editor.findViewById(R.id.note_editor_parent)).getChildAt(0)).getmDatas();
        editor.findViewById(R.id.edit_text_style).performClick();

        // The middle line, below a blank one, is centred.
        RichEditText first = rowEdit(editor, 0);
        first.requestFocus();
        // In row 0 the lines are "", "two" and "three"; offset 2 lies inside "two", so centring
        // splits the row into three and the note grows from 5 rows to 7.
        first.setSelection(2);
        editor.findViewById(R.id.edit_gravity_center).performClick();
        idle();
        assertEquals(7, rows.size());
        assertEquals("", rows.get(0).getContent());
        assertEquals("two", rows.get(1).getContent());
        assertEquals("two", rows.get(1).getContentValue());
        assertEquals(RichLayoutForm.RICH_LAYOUT_MIDDLE.value(), rows.get(1).getRichLayoutForm());
        assertEquals("three", rows.get(2).getContentValue());

        // The last line is indented; the lines above it keep their markup.
        RichEditText last = rowEdit(editor, 4);
        last.requestFocus();
        last.setSelection(last.length());
        editor.findViewById(R.id.edit_indent).performClick();
        idle();
        // Indenting the cursor's last line splits it off as row 5 with indent 1, while "four"
        // keeps its bold markup in row 4.
        assertEquals("<b>four</b><br>five", rows.get(4).getContent());
        assertEquals("six", rows.get(5).getContent());
        assertEquals(1, rows.get(5).getIndentCount());

        // The last line, below a blank one, goes to the right.
        RichEditText seven = rowEdit(editor, 7);
        seven.requestFocus();
        seven.setSelection(seven.length());
        editor.findViewById(R.id.edit_gravity_right).performClick();
        idle();
        assertEquals("seven", rows.get(7).getContent());
        assertEquals(RichLayoutForm.RICH_LAYOUT_RIGHT.value(), rows.get(7).getRichLayoutForm());
    }

    @Test
    public void undoAndRedoStepThroughTheTyping() {
        Note note = insert("Steps", row(RichTextForm.RICH_TEXT_NORMAL, "one"));
        NoteEditActivity editor = open(editIntent(note.getId())).get();
        View undo = editor.findViewById(R.id.edit_note_undo);
        View redo = editor.findViewById(R.id.edit_note_redo);
        // Nothing has been typed yet, so there is no step to undo.
        assertFalse(undo.isEnabled());

        RichEditText row = rowEdit(editor, 0);
        row.requestFocus();
        row.setSelection(row.length());
        // One replace call is one edit, so a single undo below takes all of " two" back.
        type(row, " two");
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        undo.performClick();
        idle();
        assertEquals("one", rowEdit(editor, 0).getText().toString());
        // Undoing makes a redo step available; redo then restores the text.
        assertTrue(redo.isEnabled());
        redo.performClick();
        idle();
        assertEquals("one two", rowEdit(editor, 0).getText().toString());
    }

    @Test
    public void everyWayOfOpeningLandsOnItsNote() {
        Note note = insert("Widget note", row(RichTextForm.RICH_TEXT_NORMAL, "body"));
        List<Intent> intents = new ArrayList<>();
        intents.add(editIntent(note.getId()));
        Intent widget = new Intent(RuntimeEnvironment.getApplication(), NoteEditActivity.class);
        widget.setAction(Intent.ACTION_SEARCH);
        // Each opening path names the note through its own action and extra key; the list-widget
        // intent below carries the note object instead of its id.
        widget.putExtra("KEY_NOTE_WIDGHT", note.getId());
        intents.add(widget);
        Intent reminder = new Intent(RuntimeEnvironment.getApplication(), NoteEditActivity.class);
        reminder.setAction("INTENT_ACTION_NOTIFICATION");
        reminder.putExtra("NOTE", note.getId());
        intents.add(reminder);
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), NoteEditActivity.class);
        shortcut.setAction(Intent.ACTION_VIEW);
        shortcut.putExtra("SHORTCUT", note.getId());
        intents.add(shortcut);
        Intent listWidget = new Intent(RuntimeEnvironment.getApplication(), NoteEditActivity.class);
        listWidget.setAction("NOTE_BOOK_WIDGET_ACTION_EDIT_NOTE");
        listWidget.putExtra("NOTE", DBManager.getInstance().findNotesById(note.getId()));
        intents.add(listWidget);
        for (Intent intent : intents) {
            NoteEditActivity editor = open(intent).get();
            // The intent's action is the failure message, so a failed assertion names the path
            // that broke.
            assertEquals(intent.getAction(), "Widget note", ((EditText) editor.findViewById(R.id.edit_note_title)).getText().toString());
            assertEquals(intent.getAction(), "body", rowEdit(editor, 0).getText().toString());
        }

        // A new list note starts with an empty check row.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NoteEditActivity.openEditor(main, 0, false, true, 0, true);
        NoteEditActivity list = open(shadowOf(main).getNextStartedActivity()).get();
        // A check box in the first row shows the new list note starts with a check row.
        assertNotNull(rowView(list, 0).findViewById(R.id.check_box));

        // A locked note opened from a widget asks the lock screen first.
        note.setLockDate(System.currentTimeMillis());
        DBManager.getInstance().updateNote(note);
        NoteEditActivity locked = open(widget).get();
        Intent lock = shadowOf(locked).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the check rather than read as a real type.
        assertEquals(5, lock.getIntExtra("KEY_FROM_TYPE", -1));
    }

    @Test
    public void aNoteOfTheEarlierReleaseOpensAsRows() {
        Note old = Note.createEmptyNote(PreferenceUtil.getDefaultFolderId(RuntimeEnvironment.getApplication()));
        old.setTitle("Old");
        // Old tagged content: a checked list item for "milk", then two lines of text joined by
        // <br>.
        old.setContent("<prisario-note-list checkBox=true content=\"milk\"/>Hello<br>world");
        DBManager.getInstance().insertNote(old);
        NoteEditActivity editor = open(editIntent(old.getId())).get();

        assertTrue(((CheckBox) rowView(editor, 0).findViewById(R.id.check_box)).isChecked());
        assertEquals("milk", rowEdit(editor, 0).getText().toString());
        // The <br> in the old text shows up as a newline within one row, not as two rows.
        assertEquals("Hello\nworld", rowEdit(editor, 1).getText().toString());
    }

    @Test
    public void theToolbarShowsTheEditorMenuAndItsItemsWork() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.create_note_name).performClick();
        NoteEditActivity editor = open(shadowOf(main).getNextStartedActivity()).get();
        Menu menu = ((CustomToolbarLayout) editor.findViewById(R.id.custom_toolbar_layout)).getToolbar().getMenu();
        // The editor's own menu is on the toolbar, with 12 items.
        assertEquals(12, menu.size());
        assertEquals(editor.getString(R.string.editor_menu_pin), menu.findItem(R.id.menu_pin).getTitle().toString());

        // performIdentifierAction returns true only when the item's action ran; running it shows
        // the pin marker in the editor.
        assertTrue(menu.performIdentifierAction(R.id.menu_pin, 0));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.note_editor_pin).getVisibility());
    }

    @Test
    public void aNoteSentAsTextCarriesTheTitleAsTyped() {
        Note note = insert("Old", row(RichTextForm.RICH_TEXT_NORMAL, "body"));
        NoteEditActivity editor = open(editIntent(note.getId())).get();
        ((EditText) editor.findViewById(R.id.edit_note_title)).setText("New");
        ((CustomToolbarLayout) editor.findViewById(R.id.custom_toolbar_layout)).getToolbar().showOverflowMenu();
        idle();
        ScreenTestSupport.tapMenuItem(R.id.menu_send_as_text);

        String sent = shadowOf(editor).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(sent, sent.startsWith("New\nbody"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNoteSentAsAPictureHasItsBackgroundBehindTheText() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.create_note_name).performClick();
        NoteEditActivity editor = open(shadowOf(main).getNextStartedActivity()).get();
        type(rowEdit(editor, 0), "Shared");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The picture is written to a MediaStore image uri; registering a stream for the first
        // inserted item's uri captures the encoded bytes.
        shadowOf(editor.getContentResolver()).registerOutputStream(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(), jpeg);
        ((CustomToolbarLayout) editor.findViewById(R.id.custom_toolbar_layout)).getToolbar().getMenu()
                .performIdentifierAction(R.id.menu_send_as_picture, 0);

        Bitmap shared = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        // A pixel 4 in from the bottom right corner lies outside the text, so it should show the
        // note background.
        int pixel = shared.getPixel(shared.getWidth() - 4, shared.getHeight() - 4);
        int background = editor.getColor(NoteBgType.getNoteBG(editor.getWorkingNote().getBgColorId()).getMainId());
        // Each channel may differ by up to 4 to allow for compression of the shared image.
        assertEquals(Color.red(background), Color.red(pixel), 4);
        assertEquals(Color.green(background), Color.green(pixel), 4);
        assertEquals(Color.blue(background), Color.blue(pixel), 4);
    }

    @Test
    public void copyingToANotebookLeavesTheNoteInItsOwn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NoteFolder work = new NoteFolder();
        work.setTitle("Work");
        // notes_folder's dates are whole seconds and unique: the default notebook was made this second
        for (int i = 0; i < 50 && !DBManager.getInstance().insertNoteFolder(work); i++) {
            Thread.sleep(50);
        }
        main.findViewById(R.id.create_note_name).performClick();
        ActivityController<NoteEditActivity> controller = open(shadowOf(main).getNextStartedActivity());
        NoteEditActivity editor = controller.get();
        ((EditText) editor.findViewById(R.id.edit_note_title)).setText("Copied");
        // The label button records a SelectFolderActivity intent, which is built by hand from the
        // recorded intent.
        editor.findViewById(R.id.edit_label).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        SelectFolderActivity select = Robolectric.buildActivity(SelectFolderActivity.class, pick).setup().get();
        ScreenTestSupport.rowWithText(select.findViewById(R.id.select_folder_recycler_view), "Work").performClick();
        // The choice in the dialog, then its confirm, are what produce the picker's result intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.move_notes_selected_img).performClick();
        ScreenTestSupport.confirm(ShadowDialog.getLatestDialog());
        // The picker's result is fed back to the editor as the answer to its request.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        editor.onBackPressed();
        controller.pause().stop().destroy();

        // The edited note stays in the default folder, and a copy titled "Copied" appears in Work.
        assertEquals(PreferenceUtil.getDefaultFolderId(editor),
                DBManager.getInstance().findNotesById(editor.getWorkingNote().getId()).getFolderId());
        assertEquals("Copied", DBManager.getInstance().queryFolderNotes(work.getId()).get(0).getTitle());
    }

    private static Intent editIntent(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteEditActivity.class);
        // The action and extra key the editor reads for a note opened by id.
        intent.setAction("android.intent.action.INSERT_OR_EDIT");
        intent.putExtra("KEY_NOTE_ID", id);
        return intent;
    }

    private static BaseEntity row(RichTextForm form, String html) {
        // A row of the given form with its content as HTML.
        BaseEntity entity = new BaseEntity(form);
        entity.setContent(html);
        return entity;
    }

    private static Note insert(String title, BaseEntity... rows) {
        Note note = Note.createEmptyNote(PreferenceUtil.getDefaultFolderId(RuntimeEnvironment.getApplication()));
        note.setTitle(title);
        note.setContent(RichUtils.transformToJson(Arrays.asList(rows)));
        // nanoTime gives each inserted note a different created date even within one millisecond;
        // the modified date matches it.
        note.setCreatedDate(System.nanoTime());
        note.setModifiedDate(note.getCreatedDate());
        DBManager.getInstance().insertNote(note);
        return note;
    }

    private static ActivityController<NoteEditActivity> open(Intent intent) {
        // setup runs the activity through create, start and resume before the idle runs what it
        // posted.
        ActivityController<NoteEditActivity> controller = Robolectric.buildActivity(NoteEditActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static void idle() {
        // Advances the clock 300 ms to run delayed posts, then runs anything those posted at the
        // new time.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(RichEditText edit, String text) {
        // Replaces the current selection, or inserts at the cursor when start equals end, straight
        // on the Editable, so text watchers fire without a keyboard.
        edit.getText().replace(edit.getSelectionStart(), edit.getSelectionEnd(), text);
        idle();
    }

    private static View rowView(NoteEditActivity editor, int index) {
        ViewGroup recycler = editor.findViewById(R.id.rich_edit_recycle);
        // Measuring and laying out at 1080 by 1600 makes the RecyclerView bind holders for the
        // rows that fit; findViewHolderForAdapterPosition returns null for a position with no
        // holder.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1600);
        return ((androidx.recyclerview.widget.RecyclerView) recycler).findViewHolderForAdapterPosition(index).itemView;
    }

    private static RichEditText rowEdit(NoteEditActivity editor, int index) {
        View view = rowView(editor, index);
        // A plain row's view is the RichEditText itself; other rows, such as check rows, hold one
        // with id edit_text.
        return view instanceof RichEditText ? (RichEditText) view : (RichEditText) view.findViewById(R.id.edit_text);
    }
}
