/*
 * Picks widget backgrounds: the content drawable comes from the note background type for the id,
 * while the outer background ignores the id.
 */
package net.calrorex.notes.model.color;

import com.prisario.richeditorlibrary.util.NoteBgType;

import tool.notepad.notes.notebooks.R;

/**
 * 根据note颜色id选择桌面挂件2*1背景
 */
public class WidgetBgResources {

    public static int getWidget2xContentBgResource(int id) {
        return NoteBgType.getNoteBG(id).getMainId();
    }

    public static int getWidget2xBgResource(int id) {
        return R.drawable.widget_008;
    }
}
