package net.calrorex.notes.comparator;

import java.util.Comparator;

import net.calrorex.notes.entity.Note;

/**
 * Orders notes by how close their alert time is to now; alerts already past count as none.
 */
public class SortByReminderTime implements Comparator<Note> {

    @Override
    public int compare(Note lhs, Note rhs) {
        // A past alert counts as 0 here only; the notes themselves keep their alert dates.
        long now = System.currentTimeMillis();
        long lhsAlert = lhs.getAlertDate() < now ? 0 : lhs.getAlertDate();
        long rhsAlert = rhs.getAlertDate() < now ? 0 : rhs.getAlertDate();
        if (lhsAlert == rhsAlert) {
            return 0;
        }
        // Distance from now: an unset alert of 0 lies further off than any future alert, so those
        // notes sort last.
        return Math.abs(lhsAlert - now) < Math.abs(rhsAlert - now) ? -1 : 1;
    }
}
