package net.calrorex.notes.comparator;

import java.util.Comparator;

import net.calrorex.notes.entity.Note;

/**
 * Orders notes by how close their alert time is to now; alerts already past count as none.
 */
public class SortByReminderTime implements Comparator<Note> {

    @Override
    public int compare(Note lhs, Note rhs) {
        // Resets a past alert to 0 on the note itself, so sorting changes the notes being sorted.
        if (lhs.getAlertDate() < System.currentTimeMillis()) {
            lhs.setAlertDate(0);
        }
        if (rhs.getAlertDate() < System.currentTimeMillis()) {
            rhs.setAlertDate(0);
        }
        if (lhs.getAlertDate() == rhs.getAlertDate()) {
            return 0;
        }
        // Distance from now: an unset alert of 0 lies further off than any future alert, so those
        // notes sort last.
        return Math.abs(lhs.getAlertDate() - System.currentTimeMillis()) < Math.abs(rhs.getAlertDate() - System.currentTimeMillis()) ? -1 : 1;
    }
}
