/*
 * Orders notes most recently modified first: a larger modified date returns -1 and moves ahead;
 * equal dates tie.
 */
package net.calrorex.notes.comparator;

import java.util.Comparator;

import net.calrorex.notes.entity.Note;

public class SortByModTime implements Comparator<Note> {

    @Override
    public int compare(Note lhs, Note rhs) {
        if (lhs.getModifiedDate() == rhs.getModifiedDate()) {
            return 0;
        }
        return lhs.getModifiedDate() > rhs.getModifiedDate() ? -1 : 1;
    }
}
