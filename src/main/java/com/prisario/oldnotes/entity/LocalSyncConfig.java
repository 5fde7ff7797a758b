/*
 * Carries the folder and note lists for a local sync. The getters never return null and give an
 * empty list when nothing has been set.
 */
package com.prisario.oldnotes.entity;

import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteFolder;

import java.util.ArrayList;
import java.util.List;

public class LocalSyncConfig {

    private List<NoteFolder> folderList;
    private List<Note> noteList;

    public List<NoteFolder> getFolderList() {
        // The empty substitute is not stored, so adding to it leaves this config unchanged; only
        // the setters keep a list.
        return folderList == null ? new ArrayList<NoteFolder>() : folderList;
    }

    public List<Note> getNoteList() {
        return noteList == null ? new ArrayList<Note>() : noteList;
    }

    public void setFolderList(List<NoteFolder> folderList) {
        this.folderList = folderList;
    }

    public void setNoteList(List<Note> noteList) {
        this.noteList = noteList;
    }
}
