/*
 * Checks the editor's emoji dialog in two ways. One test opens a new note, focuses its first text
 * row, opens EmoDialogFragment, taps the third emoji, and checks that the row now holds exactly
 * one KevinImageSpan with that emoji's drawable id. The other recreates the editor with the dialog
 * open and checks that the fragment manager restored it, still showing. Both reach the editor by
 * letting MainActivity record the intent and building NoteEditActivity from it.
 */
package com.prisario.richeditorlibrary.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.kevin.richedittext.edit.RichEditText;
import com.kevin.richedittext.edit.span.KevinImageSpan;

import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.ui.NoteEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import tool.notepad.notes.notebooks.R;

/**
 * Emoji: the editor's emoji button opens the emoji dialog; a tapped emoji goes into the row being
 * written, as an image span of that emoji.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiTest {

    /**
     * Moves the main looper 50 ms forward so posted layout and fragment work runs.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Depth-first search returning the first RichEditText met in child order, or null when the
     * tree has none.
     */
    static RichEditText find(View view) {
        if (view instanceof RichEditText) {
            return (RichEditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RichEditText found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pickedEmojiIsInsertedIntoTheFocusedRow() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start is only recorded on main's shadow; the editor is built from that intent next.
        NoteEditActivity.openEditor(main, 0, false, false, 0, true);
        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        RichEditText row = find(editor.findViewById(R.id.note_editor_parent));
        assertNotNull("no text row", row);
        // Focus makes this row the one the emoji is written into.
        row.requestFocus();
        idle();

        editor.findViewById(R.id.edit_emoji).performClick();
        idle();
        EmoDialogFragment dialog = (EmoDialogFragment) editor.getSupportFragmentManager().findFragmentByTag("EmoDialogFragment");
        // The dialog's first child fragment holds the emoji grid, rv_material.
        RecyclerView faces = dialog.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_material);
        // Adapter position 2 is the third emoji; its holder exists only because the grid was laid
        // out during idle.
        faces.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();

        // The expected id is derived by name: entry 2 of the emo_normal array names a mipmap
        // resource in this package, the same index as the tapped position.
        int emoji = editor.getResources().getIdentifier(editor.getResources().getStringArray(R.array.emo_normal)[2], "mipmap", editor.getPackageName());
        KevinImageSpan[] spans = ((Spanned) row.getText()).getSpans(0, row.length(), KevinImageSpan.class);
        // One span only: the single tap inserts one emoji.
        assertEquals(1, spans.length);
        assertEquals(emoji, spans[0].getResId());
    }

    @Test
    public void theEmojiDialogOutlivesARotation() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NoteEditActivity.openEditor(main, 0, false, false, 0, true);
        ActivityController<NoteEditActivity> editor = Robolectric.buildActivity(NoteEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        idle();
        editor.get().findViewById(R.id.edit_emoji).performClick();
        idle();

        // recreate destroys and rebuilds the activity as a configuration change does, so the
        // dialog must be looked up again through the new activity's fragment manager by its tag.
        editor.recreate();
        idle();
        EmoDialogFragment dialog = (EmoDialogFragment) editor.get().getSupportFragmentManager().findFragmentByTag("EmoDialogFragment");
        assertTrue(dialog.getDialog().isShowing());
    }
}
