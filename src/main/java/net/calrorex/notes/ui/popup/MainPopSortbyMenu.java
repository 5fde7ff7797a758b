/*
 * Popup menu listing six sort orders for notes. It themes its background from the current night
 * setting and marks the stored sort choice by passing it as the selected index. Each tapped
 * position goes to the optional ItemClick callback after the base menu handles it, and the view is
 * built through createPopupViewByContent.
 */
package net.calrorex.notes.ui.popup;

import android.view.View;
import android.widget.AdapterView;

import com.android.ijoysoftlib.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.ui.base.BasePopupMenu;

import tool.notepad.notes.notebooks.R;

public class MainPopSortbyMenu extends BasePopupMenu {

    public MainPopSortbyMenu(BaseActivity context, ItemClick click, int xoffInPixels, boolean isRelyViewOn) {
        super(context, ThemeManager.getInstance().isNight() ? R.drawable.popu_menu_night_bg : R.drawable.popu_menu_bg, PreferenceUtil.getKeySortBy(context), xoffInPixels);
        this.itemClick = click;
    }

    /**
     * Null unless supplied; taps then reach only the base menu.
     */
    private ItemClick itemClick;

    public interface ItemClick {
        void itemClick(int pos);
    }

    @Override
    protected List<Integer> getItems() {
        // Positions here are both the values reported to the callback and the index matched
        // against the stored sort choice, e.g. position 1 is modified time and 4 is name.
        List<Integer> list = new ArrayList<>();
        list.add(R.string.sort_by_color);
        list.add(R.string.sort_by_modified_time);
        list.add(R.string.sort_by_created_time);
        list.add(R.string.sort_reminder_time);
        list.add(R.string.sort_by_name);
        list.add(R.string.sort_by_custom);
        return list;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        if (itemClick != null) {
            itemClick.itemClick(position);
        }
    }

    @Override
    protected View createPopupView() {
        return createPopupViewByContent();
    }
}
