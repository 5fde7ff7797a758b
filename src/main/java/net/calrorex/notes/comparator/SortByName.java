package net.calrorex.notes.comparator;

import android.text.TextUtils;

import com.lb.library.ActivityLifecycle;
import com.prisario.richeditorlibrary.util.RichUtils;

import java.util.Comparator;

import net.calrorex.notes.entity.Note;
import net.calrorex.notes.tool.NoteUtils;

/**
 * Orders notes by display title, falling back to content, then to a fixed label.
 */
public class SortByName implements Comparator<Note> {
    @Override
    public int compare(Note lhs, Note rhs) {
        return getTitle(lhs).compareTo(getTitle(rhs));
    }

    /**
     * A blank title falls back to the trimmed text of the content; with both empty, every such note sorts as
     * "[Image]".
     */
    private String getTitle(Note note) {
        String title;
        if (!TextUtils.isEmpty(note.getTitle())) {
            title = note.getTitle().trim();
        } else if (!TextUtils.isEmpty(note.getContent())) {
            // The content is the note's JSON rows: its plain text is compared.
            title = RichUtils.analyseRichTextToString(ActivityLifecycle.get().getApplication(),
                    NoteUtils.dealStartWithImageDatas(note.getContent())).trim();
        } else {
            title = "[Image]";
        }
        return title;
    }

}
