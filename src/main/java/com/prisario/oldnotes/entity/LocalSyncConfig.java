package com.prisario.oldnotes.entity;

import java.util.List;

import util.ListUtils;

public class LocalSyncConfig {

    private List<NoteFolder> folderList;
    private List<Note> noteList;

    public List<NoteFolder> getFolderList() {
        // Never returns null, so callers can iterate even when the list was never set.
        return ListUtils.nullToEmpty(folderList);
    }

    public List<Note> getNoteList() {
        return ListUtils.nullToEmpty(noteList);
    }

    public void setFolderList(List<NoteFolder> folderList) {
        this.folderList = folderList;
    }

    public void setNoteList(List<Note> noteList) {
        this.noteList = noteList;
    }
}
