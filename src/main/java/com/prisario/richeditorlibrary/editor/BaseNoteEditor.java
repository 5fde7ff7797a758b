/*
 * Defines the common shape of a note editor view and picks its concrete form. create returns a
 * ListNoteEditor when isListMode is true and a NormalNoteEditor otherwise. The caller then uses
 * attach and detach to put the editor's content view into, or take it out of, the parent given to
 * the constructor. Subclasses supply the view, getting and setting text, styling by index, picture
 * and emoji insertion, and undo or redo through the abstract methods.
 */
package com.prisario.richeditorlibrary.editor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.richeditorlibrary.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.Interface.MenuInterface;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.NoteEditActivity;

public abstract class BaseNoteEditor {

    /**
     * Snapshot lists for undo and redo, emptied by the constructor; NormalNoteEditor declares its
     * own private lists of the same names, which hide these.
     */
    protected List<String> currentList = new ArrayList<>();
    protected List<String> undoList = new ArrayList<>();
    protected List<String> redoList = new ArrayList<>();

    private ViewGroup mParent;
    protected MenuInterface menuInterface;

    /**
     * Read once from preferences at construction, so later preference changes do not reach an
     * editor that already exists.
     */
    protected boolean mStatusEmail;
    protected boolean mStatusWeb;
    protected boolean mStatusPhone;

    BaseNoteEditor(NoteEditActivity activity, ViewGroup parent) {
        this.mParent = parent;
        this.undoList.clear();
        this.redoList.clear();
        this.currentList.clear();
        this.mStatusEmail = PreferenceUtil.getAutoSaveEmailPreferenceValue(activity);
        this.mStatusWeb = PreferenceUtil.getAutoSaveWebPreferenceValue(activity);
        this.mStatusPhone = PreferenceUtil.getAutoSavePhonePreferenceValue(activity);
        if (this.mStatusEmail) {
            boolean mWatchNoteItem = this.mStatusWeb;
        } else {
            boolean mCheckNoteStatusItem = this.mStatusWeb;
        }
    }

    /**
     * The parent check keeps the view from being added twice, since ViewGroup.addView throws if
     * the child already has a parent. The view fills the parent's width and takes its own height.
     */
    public void attach() {
        if (getContentView().getParent() == null) {
            mParent.addView(getContentView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void detach() {
        if (getContentView().getParent() != null) {
            mParent.removeView(getContentView());
        }
    }

    public static BaseNoteEditor create(NoteEditActivity activity, ViewGroup parent, boolean isListMode, MenuInterface menuInterface) {
        BaseNoteEditor editor;
        if (isListMode) {
            editor = new ListNoteEditor(activity, parent);
        } else {
            editor = new NormalNoteEditor(activity, parent, menuInterface);
        }
        return editor;
    }

    public abstract View getContentView();

    public abstract String getNoteText(boolean product);

    public abstract void setNoteText(String text);

    public abstract void setAudioColor(int colorIndex, boolean isCheck);

    public abstract void setColorIndex(int colorIndex);

    public abstract void setFontSizeIndex(int sizeIndex);

    public abstract void insertPicture(BaseEntity.ImageEntity imageEntity);

    public abstract void inserEmo(int resId);

    public abstract void updatePicture(BaseEntity.ImageEntity imageEntity);

    public abstract void deletePicture(String str, boolean isDraw);

    public abstract void undoSetText(boolean undoClick);
}
