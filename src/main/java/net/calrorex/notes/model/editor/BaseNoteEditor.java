/*
 * Common base for the two note editors: it looks up the undo and redo buttons on the activity and
 * owns three text-history lists shared with subclasses. In each list, index 0 holds the newest
 * entry. currentList[0] is the text now shown, undoList[0] is the state an undo returns to, and
 * redoList[0] is the state a redo restores. create picks the list editor or the plain editor, and
 * attach and detach add or remove that editor's view in the parent.
 */
package net.calrorex.notes.model.editor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;

import tool.notepad.notes.notebooks.R;

public abstract class BaseNoteEditor {
    protected NoteEditActivity mActivity;
    protected ViewGroup mParent;
    protected List<String> currentList = new ArrayList<>();
    protected List<String> undoList = new ArrayList<>();
    protected List<String> redoList = new ArrayList<>();
    protected ImageView undoImage;
    protected ImageView redoImage;

    public abstract View getContentView();
    public abstract String getNoteText();
    public abstract void setNoteText(String text);
    public abstract void setColorIndex(int index);
    public abstract void setLineSpacing(int index);
    public abstract void setFontSizeIndex(int index);
    public abstract boolean isListMode();
    public abstract void undoSetText(boolean undo);

    public BaseNoteEditor(NoteEditActivity activity, ViewGroup parent) {
        this.mActivity = activity;
        this.mParent = parent;
        undoImage = activity.findViewById(R.id.edit_note_undo);
        redoImage = activity.findViewById(R.id.edit_note_redo);
        undoList.clear();
        redoList.clear();
        currentList.clear();
    }

    /**
     * The parent check matters because adding a view that already has a parent throws, so calling
     * attach twice does nothing the second time.
     */
    public void attach() {
        if (getContentView().getParent() == null) {
            mParent.addView(getContentView(), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void detach() {
        if (getContentView().getParent() != null) {
            mParent.removeView(getContentView());
        }
    }


    public static BaseNoteEditor create(NoteEditActivity activity, ViewGroup parent, boolean isListMode) {
        return isListMode ? new ListNoteEditor(activity, parent) : new NormalNoteEditor(activity, parent);
    }


}
