/*
 * Wraps a Note that is passed in at construction and exposed through getNote, with no setter.
 */
package net.calrorex.notes.event;

import net.calrorex.notes.entity.Note;

public class NoteSendEvent {
    private Note note;

    public NoteSendEvent(Note note) {
        this.note = note;
    }

    public Note getNote() {
        return note;
    }
}
