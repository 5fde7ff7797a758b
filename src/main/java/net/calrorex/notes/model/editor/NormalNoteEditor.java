/*
 * Plain-text editor built around one inflated NoteEditText. Each change reported by its content
 * listener is recorded in the shared history lists, and undoSetText walks that history by writing
 * snapshots back into the view. Font size and line spacing come from ResourceParser index tables,
 * and color is ignored.
 */
package net.calrorex.notes.model.editor;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.lb.library.DensityUtils;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.model.color.ResourceParser;

import tool.notepad.notes.notebooks.R;

public class NormalNoteEditor extends BaseNoteEditor {

    private NoteEditText mEditView;
    /**
     * Holds the same activity as the base class's mActivity, typed as BaseActivity for the
     * DensityUtils call.
     */
    private BaseActivity mActivity;

    public NormalNoteEditor(NoteEditActivity activity, ViewGroup parent) {
        super(activity, parent);
        mActivity = activity;
        mEditView = (NoteEditText) activity.getLayoutInflater().inflate(R.layout.layout_note_editor_normal, null);
        undoImage.setEnabled(false);
        redoImage.setEnabled(false);
        currentList.clear();
        // Seeds the history so the first change has a previous snapshot to move onto undoList.
        currentList.add(0, activity.getmWorkingNote().getContent());
        undoList.clear();
        redoList.clear();
        mEditView.setOnContentChangedListener(new NoteEditText.OnContentChangedListener() {
            @Override
            public void onContentChanged(CharSequence text, boolean change) {
                // Same recording as in ListNoteHelper, but using this view's text. The previous
                // snapshot goes to undo, the new text becomes current, redo is emptied, and undo
                // is capped at three entries by dropping index 3.
                if (change) {
                    undoList.add(0, currentList.get(0));
                    currentList.add(0, getNoteText());
                    redoList.clear();
                    undoImage.setEnabled(true);
                    redoImage.setEnabled(false);
                    if (undoList.size() > 3) {
                        undoList.remove(3);
                    }
                }
            }
        });
    }

    @Override
    public void setFontSizeIndex(int index) {
        mEditView.requestFocus();
        mEditView.setSelection(0); // 先把光标移到开头
        mEditView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ResourceParser.NoteFontSizeResources.getFontSizeResource(index));
    }

    @Override
    public boolean isListMode() {
        return false;
    }

    @Override
    public String getNoteText() {
        return mEditView.getText().toString();
    }

    @Override
    public void setNoteText(String text) {
        mEditView.setText(text);
    }

    @Override
    public void setColorIndex(int index) {

    }

    /**
     * Precondition: the list being read must be non-empty, or get(0) throws. Undo moves
     * currentList's head onto redo and drops it; redo does the reverse. Unlike the list editor,
     * undo stays enabled while any undo entry remains, with no limit tied to redoList.
     */
    @Override
    public void undoSetText(boolean undo) {
        if (undo) {
            setNoteText(undoList.get(0));
            redoList.add(0, currentList.get(0));
            undoList.remove(0);
            currentList.remove(0);
        } else {
            setNoteText(redoList.get(0));
            undoList.add(0, currentList.get(0));
            currentList.add(0, redoList.get(0));
            redoList.remove(0);
        }
        if (undoList.size() == 0) {
            undoImage.setEnabled(false);
        } else {
            undoImage.setEnabled(true);
        }
        if (redoList.size() > 0) {
            redoImage.setEnabled(true);
        } else {
            redoImage.setEnabled(false);
        }
    }


    @Override
    public View getContentView() {
        return mEditView;
    }

    @Override
    public void setLineSpacing(int index) {
        // The table value is in dp. It is converted to pixels and used as extra spacing with a
        // multiplier of 1, so the index only changes the added spacing.
        mEditView.setLineSpacing(DensityUtils.dp2px(mActivity, ResourceParser.NoteItemHeightResources.getItemHeightResources(index)), 1);
    }

}
