/*
 * Popup listing the ways a note can be sent, handing the chosen string id to a caller callback;
 * text is always offered, image and audio only when the note's content holds them.
 */
package net.calrorex.notes.ui.popup;

import android.view.View;
import android.widget.AdapterView;

import com.android.ijoysoftlib.util.ThemeManager;
import com.prisario.richeditorlibrary.util.ObjectUtils;
import com.prisario.richeditorlibrary.util.RichUtils;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.entity.Note;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.ui.base.BasePopupMenu;

import tool.notepad.notes.notebooks.R;

public class PopSendNote extends BasePopupMenu {

    private ItemClick itemClick;
    private Note note;

    public interface ItemClick {
        void itemClick(int resId);
    }

    public PopSendNote(BaseActivity activity, Note note, ItemClick itemClick) {
        super(activity, ThemeManager.getInstance().isNight() ? R.drawable.popu_menu_night_bg : R.drawable.popu_menu_bg,
                -1, 0);
        this.itemClick = itemClick;
        this.note = note;
    }

    protected View createPopupView() {
        return createPopupViewByContent();
    }

    /**
     * Image is offered when RichUtils.checkExistImage finds something in the content, audio when
     * the raw content contains the text "audioEntity"; content must not be null here.
     */
    protected List<Integer> getItems() {
        List<Integer> items = new ArrayList<Integer>();

        items.add(R.string.pop_send_text);
        String content = note.getContent();
        if(!ObjectUtils.isEmpty(RichUtils.checkExistImage(content))) {
            items.add(R.string.pop_send_image);
        }
        if(content.contains("audioEntity")) {
            items.add(R.string.pop_send_audio);
        }

        return items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rebuilds the list to turn the position into a string id, so positions match only while
        // the note content is unchanged since the popup was shown; with no callback the click does
        // nothing.
        if (itemClick != null)
            itemClick.itemClick(getItems().get(position));

    }
}
