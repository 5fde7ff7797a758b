/*
 * Maps a font colour id to one of six colour resource ids; negative ids read the first entry and
 * id 6 wraps back to it.
 */
package net.calrorex.notes.model.color;

import tool.notepad.notes.notebooks.R;

public class NoteFontColorResources {
    /**
     * 字体颜色id resId
     */
    public static final Integer[] FONT_COLOR_RESOURCES = new Integer[]{
            R.color.note_bg_color_7, R.color.note_bg_color_8, R.color.note_bg_color_1,
            R.color.note_bg_color_4, R.color.note_bg_color_5, R.color.note_bg_color_2,
    };

    public static int getFontColorResources(int id) {
        return FONT_COLOR_RESOURCES[Math.max(0, id) % FONT_COLOR_RESOURCES.length];
    }
}
