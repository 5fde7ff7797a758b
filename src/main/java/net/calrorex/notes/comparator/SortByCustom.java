/*
 * Orders notes by show type, descending, so a higher value comes first; equal values compare as 0.
 */
package net.calrorex.notes.comparator;

import java.util.Comparator;

import net.calrorex.notes.entity.Note;

public class SortByCustom implements Comparator<Note> {
    @Override
    public int compare(Note lhs, Note rhs) {
        if (lhs.getShowType() == rhs.getShowType()) {
            return 0;
        }
        return lhs.getShowType() > rhs.getShowType() ? -1 : 1;
    }
}
