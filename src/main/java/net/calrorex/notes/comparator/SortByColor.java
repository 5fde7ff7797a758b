/*
 * Orders notes by background colour id, ascending, so a lower id sorts first and equal ids tie.
 */
package net.calrorex.notes.comparator;

import java.util.Comparator;

import net.calrorex.notes.entity.Note;

public class SortByColor implements Comparator<Note> {
    @Override
    public int compare(Note lhs, Note rhs) {
        if (lhs.getBgColorId() == rhs.getBgColorId()) {
            return 0;
        }
        return lhs.getBgColorId() > rhs.getBgColorId() ? 1 : -1;
    }
}
