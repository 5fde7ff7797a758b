/*
 * Popup menu for choosing how the note list is displayed: list, details or grid. The constructor
 * picks the background for the current theme and passes the stored view mode as the selected
 * entry. Each tap is forwarded as its position after the base menu handles it, so the order in
 * getItems lines up with the view-mode values used as the selected index.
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

public class MainPopShowDataMenu extends BasePopupMenu {

    // view mode 3 has no entry in this menu and is shown as mode 2
    public MainPopShowDataMenu(BaseActivity context, ItemClick click, int xoffInPixels) {
        super(context, ThemeManager.getInstance().isNight() ? R.drawable.popu_menu_night_bg : R.drawable.popu_menu_bg, PreferenceUtil.getKeyViewAs(context) == 3 ? 2 : PreferenceUtil.getKeyViewAs(context), xoffInPixels);
        this.itemClick = click;
    }

    /**
     * Null unless supplied, in which case taps are handled only by the base menu.
     */
    private ItemClick itemClick;

    public interface ItemClick {
        void itemClick(int pos);
    }

    @Override
    protected List<Integer> getItems() {
        List<Integer> list = new ArrayList<>();
        // Position 0 is list, 1 details, 2 grid; a stored mode of 3 therefore highlights grid.
        list.add(R.string.view_as_list);
        list.add(R.string.view_as_details);
        list.add(R.string.view_as_grid);
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        if (itemClick != null) {
            itemClick.itemClick(position);
        }
    }


}
