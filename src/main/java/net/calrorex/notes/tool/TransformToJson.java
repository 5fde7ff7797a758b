/*
 * Converts the content of the given notes to the rich JSON form through
 * NoteUtils.dealStartWithImageDatas. All the notes are then written back with
 * DBManager.updateNotes, on DBExecutor rather than on the calling thread.
 */
package net.calrorex.notes.tool;

import net.calrorex.notes.database.DBExecutor;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;

import java.util.List;

/**
 * After a database upgrade, turns the old tagged content of the notes ("<img src>", the list tags,
 * "<br>") into the rich JSON rows this version reads. Runs off the upgrade's thread: the database
 * is still being opened when it is started.
 */
public class TransformToJson {

    public void execute(final List<Note> notes) {
        DBExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (Note note : notes) {
                    // Notes with null content are left as they are but are still passed to
                    // updateNotes.
                    if (note.getContent() != null) {
                        note.setContent(NoteUtils.dealStartWithImageDatas(note.getContent()));
                    }
                }
                DBManager.getInstance().updateNotes(notes);
            }
        });
    }
}
