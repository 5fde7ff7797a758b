/*
 * Runs `SortUtil.sort` with several sort keys on small lists of notes and compares the order of
 * titles. In each case a pinned note must come first, whatever its dates. The other tests cover
 * two special cases: an untitled note is sorted by the text of its content, and the reminder order
 * puts upcoming alerts first without changing the notes' alert dates.
 */
package net.calrorex.notes.tool;

import static org.junit.Assert.assertEquals;

import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.util.RichUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calrorex.notes.entity.Note;

/**
 * The sort orders of the note lists (KEY_SORT_BY 0-5): pinned notes lead every order.
 */
@RunWith(RobolectricTestRunner.class)
public class SortRulesTest {

    /**
     * Builds a note with only the fields that sorting reads; `custom` is stored as the show type.
     */
    private static Note note(String title, long modified, long created, long alert, long pin, int custom) {
        Note note = new Note();
        note.setTitle(title);
        note.setModifiedDate(modified);
        note.setCreatedDate(created);
        note.setAlertDate(alert);
        note.setPinDate(pin);
        note.setShowType(custom);
        return note;
    }

    private static List<String> titles(List<Note> notes) {
        List<String> titles = new ArrayList<>();
        for (Note note : notes) {
            titles.add(note.getTitle());
        }
        return titles;
    }

    /**
     * A new mutable list for every call, so one sort's reordering never feeds into the next.
     * "pinned" has the lowest modified date and no created date, so only its pin date can put it
     * first.
     */
    private static List<Note> unsorted() {
        return new ArrayList<>(Arrays.asList(
                note("b", 10, 1, 0, 0, 2),
                note("c", 30, 2, 0, 0, 3),
                note("a", 20, 3, 0, 0, 1),
                note("pinned", 5, 0, 0, 100, 0)));
    }

    @Test
    public void pinnedNotesLeadAndTheRestFollowTheChosenOrder() {
        // Modified dates 30, 20, 10 give c, a, b; created dates 3, 2, 1 give a, c, b; show types
        // 3, 2, 1 give c, b, a.
        assertEquals(Arrays.asList("pinned", "c", "a", "b"), titles(SortUtil.sort(1, unsorted())));   // modified, newest first
        assertEquals(Arrays.asList("pinned", "a", "c", "b"), titles(SortUtil.sort(2, unsorted())));   // created, newest first
        assertEquals(Arrays.asList("pinned", "a", "b", "c"), titles(SortUtil.sort(4, unsorted())));   // name
        assertEquals(Arrays.asList("pinned", "c", "b", "a"), titles(SortUtil.sort(5, unsorted())));   // custom (drag) order
    }

    @Test
    public void nameOrderReadsTheTextOfAnUntitledNote() {
        BaseEntity row = new BaseEntity();
        row.setContent("zebra");
        // The note has an empty title, and its content is a JSON row reading "zebra". It sorts
        // after "banana" only if the name order reads that text rather than the empty title.
        Note untitled = note("", 1, 1, 0, 0, 0);
        untitled.setContent(RichUtils.transformToJson(Arrays.asList(row)));
        List<Note> notes = new ArrayList<>(Arrays.asList(untitled, note("banana", 2, 2, 0, 0, 0)));
        assertEquals(Arrays.asList("banana", ""), titles(SortUtil.sort(4, notes)));
    }

    @Test
    public void reminderOrderPutsTheNextAlertFirstAndKeepsPastAlerts() {
        // Alerts are set relative to now: "soon" in one minute, "later" in two hours, "past" one
        // minute ago and "none" with no alert. Only the first two places are checked.
        long now = System.currentTimeMillis();
        Note past = note("past", 1, 1, now - 60_000, 0, 0);
        List<Note> notes = new ArrayList<>(Arrays.asList(
                note("none", 2, 2, 0, 0, 0),
                note("later", 3, 3, now + 7_200_000, 0, 0),
                past,
                note("soon", 4, 4, now + 60_000, 0, 0)));
        List<String> order = titles(SortUtil.sort(3, notes));
        assertEquals(Arrays.asList("soon", "later"), order.subList(0, 2));
        // sorting must not change the note: a later save would lose its alert time
        assertEquals(now - 60_000, past.getAlertDate());
    }
}
