/*
 * Orders notes newest-created first: a larger created date returns -1 and moves ahead, while equal
 * dates tie.
 */
package net.calrorex.notes.comparator;

import java.util.Comparator;

import net.calrorex.notes.entity.Note;

public class SortByCreateTime implements Comparator<Note> {
    @Override
    public int compare(Note lhs, Note rhs) {
        if (lhs.getCreatedDate() == rhs.getCreatedDate()) {
            return 0;
        }
        return lhs.getCreatedDate() > rhs.getCreatedDate() ? -1 : 1;
    }
}
