/*
 * Carries a trashed note or folder; toString prefers the note, then the folder, else "is null".
 */
package net.calrorex.notes.entity;

//用于解析回收站的数据
public class TrashDate {
    public Note note;
    public NoteFolder noteFolder;

    @Override
    public String toString() {
        if (note != null) {
            return note.toString();
        } else if (noteFolder != null) {
            return noteFolder.toString();
        } else {
            return "is null";
        }
    }
}
