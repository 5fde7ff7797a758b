/*
 * Checklist editor whose content view is a vertical LinearLayout, with rows built and read by a
 * ListNoteHelper. The helper receives the same history lists and buttons, so the edits it records
 * and the undos done here work on one history. Line spacing and color are ignored in this mode.
 */
package net.calrorex.notes.model.editor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.model.color.ResourceParser;

public class ListNoteEditor extends BaseNoteEditor {

    private final ViewGroup mContentView;
    private final ListNoteHelper mListNoteHelper;

    public ListNoteEditor(NoteEditActivity activity, ViewGroup parent) {
        super(activity, parent);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        mContentView = layout;
        // The helper keeps references to these lists, so its content listener and undoSetText
        // below read and change the same entries.
        mListNoteHelper = new ListNoteHelper(activity, mContentView, undoImage, redoImage, undoList,redoList, currentList);
        undoImage.setEnabled(false);
        redoImage.setEnabled(false);
        // Seeds the history with the stored note text, so the first recorded edit has a previous
        // state to push onto undoList.
        currentList.add(0, activity.getmWorkingNote().getContent());
        undoList.clear();
        redoList.clear();
    }

    @Override
    public void setLineSpacing(int index) {

    }

    @Override
    public void setFontSizeIndex(int index) {
        mListNoteHelper.setFontSize(ResourceParser.NoteFontSizeResources.getFontSizeResource(index));
    }

    @Override
    public boolean isListMode() {
        return true;
    }

    @Override
    public String getNoteText() {
        return mListNoteHelper.exportText();
    }

    @Override
    public void setNoteText(String text) {
        mListNoteHelper.onEditChanged(null,text);
    }

    @Override
    public void setColorIndex(int index) {

    }

    /**
     * Precondition: undoList (for undo) or redoList (for redo) must be non-empty, or get(0)
     * throws. All rows are cleared and then rebuilt from the chosen snapshot through
     * onEditChanged(null, ...).
     */
    @Override
    public void undoSetText(boolean undo) {
        mListNoteHelper.reDraw();
        if (undo) {
            mListNoteHelper.onEditChanged(null,undoList.get(0));
            redoList.add(0, currentList.get(0));
            undoList.remove(0);
            currentList.remove(0);
        } else {
            mListNoteHelper.onEditChanged(null,redoList.get(0));
            undoList.add(0, currentList.get(0));
            currentList.add(0, redoList.get(0));
            redoList.remove(0);
        }
        // Undo stays enabled only while redoList has fewer than three entries. Once a third
        // consecutive undo fills it, undoList is emptied; for example, undo, undo, undo leaves
        // redo size 3 and no further undo.
        if (undoList.size() != 0 && redoList.size() < 3) {
            undoImage.setEnabled(true);
        } else {
            undoImage.setEnabled(false);
            undoList.clear();
        }
        if (redoList.size() > 0) {
            redoImage.setEnabled(true);
        } else {
            redoImage.setEnabled(false);
        }
    }


    @Override
    public View getContentView() {
        return mContentView;
    }
}
