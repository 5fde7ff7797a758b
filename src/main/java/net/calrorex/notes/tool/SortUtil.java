/*
 * Reorders a note list in place by a type code. Notes with a positive pin date come first, then
 * notes with pin date 0, and each group is sorted by the chosen comparator. Both groups are copied
 * out before the list is cleared, then sorted and appended back, so no comparator can move a note
 * across the pinned boundary.
 */
package net.calrorex.notes.tool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.calrorex.notes.comparator.SortByColor;
import net.calrorex.notes.comparator.SortByCreateTime;
import net.calrorex.notes.comparator.SortByCustom;
import net.calrorex.notes.comparator.SortByModTime;
import net.calrorex.notes.comparator.SortByName;
import net.calrorex.notes.comparator.SortByReminderTime;
import net.calrorex.notes.entity.Note;

public class SortUtil {
    //(0 颜色，1 修改时间，2 创建时间，3 便签提醒时间，4 名称，5 自定义)
    public static List<Note> sort(int type, List<Note> originList) {
        List<Note> pinedNotesList = getPinedNotesList(originList);
        List<Note> normalNotesList = getNormalNotesList(originList);
        // Clearing must come after both copies, since the helpers read this list.
        originList.clear();
        switch (type) {
            case 0:
                Collections.sort(pinedNotesList, new SortByColor());
                Collections.sort(normalNotesList, new SortByColor());
                originList.addAll(pinedNotesList);
                originList.addAll(normalNotesList);
                break;
            case 1:
                Collections.sort(pinedNotesList, new SortByModTime());
                Collections.sort(normalNotesList, new SortByModTime());
                originList.addAll(pinedNotesList);
                originList.addAll(normalNotesList);
                break;
            case 2:
                Collections.sort(pinedNotesList, new SortByCreateTime());
                Collections.sort(normalNotesList, new SortByCreateTime());
                originList.addAll(pinedNotesList);
                originList.addAll(normalNotesList);
                break;
            case 3:
                Collections.sort(pinedNotesList, new SortByReminderTime());
                Collections.sort(normalNotesList, new SortByReminderTime());
                originList.addAll(pinedNotesList);
                originList.addAll(normalNotesList);
                break;
            case 4:
                Collections.sort(pinedNotesList, new SortByName());
                Collections.sort(normalNotesList, new SortByName());
                originList.addAll(pinedNotesList);
                originList.addAll(normalNotesList);
                break;
            case 5:
                SortByCustom comparator = new SortByCustom();
                Collections.sort(pinedNotesList, comparator);
                Collections.sort(normalNotesList, comparator);
                originList.addAll(pinedNotesList);
                originList.addAll(normalNotesList);
                break;
            default:
                break;
        }
        return originList;
    }

    private static List<Note> getPinedNotesList(List<Note> origin) {
        List<Note> l = new ArrayList<>();
        for (Note n : origin) {
            // Pinning is decided by pin date alone; any positive value counts.
            if (n.getPinDate() > 0) l.add(n);
        }
        return l;
    }

    private static List<Note> getNormalNotesList(List<Note> origin) {
        List<Note> l = new ArrayList<>();
        for (Note n : origin) {
            if (n.getPinDate() == 0) l.add(n);
        }
        return l;
    }

}
