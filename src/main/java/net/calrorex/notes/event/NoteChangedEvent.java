/*
 * Wraps the id of a changed note, which is set once and read through getNoteId.
 */
package net.calrorex.notes.event;

public class NoteChangedEvent {
    private long noteId;
    public NoteChangedEvent(long noteId) {
        this.noteId = noteId;
    }

    public long getNoteId() {
        return noteId;
    }
}
