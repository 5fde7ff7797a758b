/*
 * Both tests drive the picture flow under Robolectric: each writes a small PNG into the cache
 * folder, opens the source dialog, picks item 1 and answers the resulting pick request itself with
 * that file's uri, so no real gallery runs. The first test follows the picture through the editor,
 * the viewer's save and delete, and the note's save on back. The second builds a note with a text
 * row and an audio row in the database and opens it directly. The shared idle helper must follow
 * each step whose effects are posted to the main looper.
 */
package com.prisario.richeditorlibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.calrorex.notes.ScreenTestSupport.find;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kevin.richedittext.DataImageView;
import com.kevin.richedittext.edit.RichEditText;
import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.entity.RichTextForm;
import com.prisario.richeditorlibrary.util.RichUtils;

import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.NoteEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import tool.notepad.notes.notebooks.R;

/**
 * Pictures: the main screen's attachment button opens a new note that asks for a picture; the
 * gallery's answer becomes an image row; a tap opens the viewer, which saves it to the album and
 * deletes it, and the editor drops the row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotePictureTest {

    /**
     * Runs the paused main looper's queued tasks and any delayed ones due within the next 50 ms;
     * without it, posted clicks, dialogs and results would not have happened yet when the asserts
     * run.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    @Test
    public void pictureIsAddedViewedSavedAndDeleted() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // A 40×30 red PNG serves as the gallery's answer; its length later proves the stored copy
        // is not empty.
        File picked = new File(main.getCacheDir(), "picked.png");
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        main.findViewById(R.id.create_attachment_note).performClick();
        // Robolectric only records the started intent, so the editor is built from it by hand.
        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        Dialog choose = ShadowDialog.getLatestDialog();
        ListView list = find(choose.getWindow().getDecorView(), ListView.class);
        // Item at position 1 is the choice that leads to the ACTION_PICK request asserted below.
        list.performItemClick(null, 1, 1);
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivers RESULT_OK with the file uri to the editor as if the gallery had returned it.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();

        DataImageView row = find(editor.getWindow().getDecorView(), DataImageView.class);
        assertNotNull("no image row", row);
        row.performClick();
        idle();
        ShadowActivity.IntentForResult show = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(NotePicShowActivity.class.getName(), show.intent.getComponent().getClassName());
        // The viewer receives the picture paths in this extra; one picture gives one path, and
        // that file must hold data.
        ArrayList<String> paths = show.intent.getStringArrayListExtra("INTENT_NOTE_PIC_NAME");
        assertEquals(1, paths.size());
        String path = paths.get(0);
        assertTrue(new File(path).length() > 0);

        NotePicShowActivity viewer = Robolectric.buildActivity(NotePicShowActivity.class, show.intent).setup().get();
        idle();
        // The title shows position over count, so one picture reads 1/1.
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.labels_title)).getText().toString());
        viewer.findViewById(R.id.save_album_btn).performClick();
        // The album copy is named from the picture path, an underscore, today's date as yyyy-MM-dd
        // and .jpg.
        File album = new File(path + "_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".jpg");
        // Polls up to 200 times at 20 ms, about 4 seconds, idling each round, until the album file
        // has content; the next line then needs its length to equal the source.
        for (int i = 0; i < 200 && album.length() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(new File(path).length(), album.length());

        viewer.findViewById(R.id.delete_btn).performClick();
        idle();
        // Deleting finishes the viewer, and the editor must no longer hold any image row.
        assertTrue(viewer.isFinishing());
        assertNull(find(editor.getWindow().getDecorView(), DataImageView.class));

        // What is typed after the deletion is kept.
        RichEditText text = find(editor.getWindow().getDecorView(), RichEditText.class);
        text.requestFocus();
        text.getText().append("Caption");
        idle();
        // Back press saves the note, so the typed caption must reach the stored content.
        editor.onBackPressed();
        assertTrue(DBManager.getInstance().queryAllNotes().get(0).getContent().contains("Caption"));
    }

    @Test
    public void aPictureGoesInWhileAnAudioRowHoldsTheCursor() throws Exception {
        BaseEntity audio = new BaseEntity(RichTextForm.RICH_TEXT_AUDIO);
        File sound = new File(RuntimeEnvironment.getApplication().getCacheDir(), "talk.amr");
        try (FileOutputStream out = new FileOutputStream(sound)) {
            // 64 zero bytes give the audio row a readable, non-empty file; duration is set to 1000
            // for it.
            out.write(new byte[64]);
        }
        audio.setContent(sound.getPath());
        audio.audioEntity.duration = 1000;
        BaseEntity intro = new BaseEntity(RichTextForm.RICH_TEXT_NORMAL);
        intro.setContent("intro");
        Note note = Note.createEmptyNote(PreferenceUtil.getDefaultFolderId(RuntimeEnvironment.getApplication()));
        note.setTitle("Talk");
        // Content is the JSON of two rows: the text row, then the audio row.
        note.setContent(RichUtils.transformToJson(Arrays.asList(intro, audio)));
        DBManager.getInstance().insertNote(note);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteEditActivity.class);
        // This action with KEY_NOTE_ID opens the stored note for editing instead of a new one.
        intent.setAction("android.intent.action.INSERT_OR_EDIT");
        intent.putExtra("KEY_NOTE_ID", note.getId());
        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class, intent).setup().get();
        idle();
        View rows = editor.findViewById(R.id.rich_edit_recycle);
        // Gives the rows view a fixed 1080×1600 size and layout so its rows exist before focus
        // moves.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1600);
        // Focusing and clicking this view places the cursor after the audio row.
        editor.findViewById(R.id.et_virtual).requestFocus();
        editor.findViewById(R.id.et_virtual).performClick();
        idle();
        File picked = new File(editor.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor.findViewById(R.id.edit_picture).performClick();
        idle();
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        list.performItemClick(null, 1, 1);
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        // A found image row shows the picture was inserted although the cursor sat at the audio
        // row.
        assertNotNull("no image row", find(editor.getWindow().getDecorView(), DataImageView.class));
    }
}
