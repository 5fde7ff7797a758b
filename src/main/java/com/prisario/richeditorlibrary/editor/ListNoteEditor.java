/*
 * Editor used for list-mode notes; its constructor only forwards to BaseNoteEditor, which reads
 * the same preferences and stores the parent.
 */
package com.prisario.richeditorlibrary.editor;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.richeditorlibrary.entity.BaseEntity;

import net.calrorex.notes.ui.NoteEditActivity;

public class ListNoteEditor extends BaseNoteEditor {

    ListNoteEditor(NoteEditActivity activity, ViewGroup parent) {
        super(activity, parent);
    }

    /**
     * Returns no view, and the overrides below do nothing: getNoteText yields null, and text,
     * styling, picture and undo calls have no effect.
     */
    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public String getNoteText(boolean product) {
        return null;
    }

    @Override
    public void setNoteText(String text) {
    }

    @Override
    public void setAudioColor(int colorIndex, boolean isCheck) {
    }

    @Override
    public void setColorIndex(int colorIndex) {
    }

    @Override
    public void setFontSizeIndex(int sizeIndex) {
    }

    @Override
    public void insertPicture(BaseEntity.ImageEntity imageEntity) {
    }

    @Override
    public void inserEmo(int resId) {
    }

    @Override
    public void updatePicture(BaseEntity.ImageEntity imageEntity) {
    }

    @Override
    public void deletePicture(String filePath, boolean isCleanImageSpans) {
    }

    @Override
    public void undoSetText(boolean undoClick) {
    }
}
