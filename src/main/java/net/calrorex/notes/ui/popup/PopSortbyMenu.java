/*
 * Sort-order popup for WidgetNoteSelectActivity: six sort entries whose list position is passed
 * unchanged as the sort code. Its background follows the night-mode preference, and it is built
 * with the stored sort choice and a width of 168 dp.
 */
package net.calrorex.notes.ui.popup;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import com.lb.library.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.ui.base.BasePopupMenu;
import net.calrorex.notes.widget.WidgetNoteSelectActivity;

import tool.notepad.notes.notebooks.R;

public class PopSortbyMenu extends BasePopupMenu {

    public PopSortbyMenu(AppCompatActivity activity) {
        super((BaseActivity) activity, PreferenceUtil.getKeyNightMode(activity) ? R.drawable.popu_menu_night_bg : R.drawable.popu_menu_bg, PreferenceUtil.getKeySortBy(activity), DensityUtils.dp2px(activity, 168));
    }

    protected View createPopupView() {
        return createPopupViewByContent();
    }

    /**
     * Order matters: the position of each entry is the code sortNoteList receives, so color is 0,
     * name is 4 and custom is 5.
     */
    protected List<Integer> getItems() {
        List<Integer> items = new ArrayList<Integer>();

        items.add(R.string.sort_by_color);
        items.add(R.string.sort_by_modified_time);
        items.add(R.string.sort_by_created_time);
        items.add(R.string.sort_reminder_time);
        items.add(R.string.sort_by_name);
        items.add(R.string.sort_by_custom);

        return items;
    }

    /**
     * Base handling runs first; mActivity must be a WidgetNoteSelectActivity or the cast throws
     * ClassCastException. Positions outside 0 to 5 do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent,view,position,id);
        switch (position){
            case 0:
                ((WidgetNoteSelectActivity)mActivity).sortNoteList(0);
                break;
            case 1:
                ((WidgetNoteSelectActivity)mActivity).sortNoteList(1);
                break;
            case 2:
                ((WidgetNoteSelectActivity)mActivity).sortNoteList(2);
                break;
            case 3:
                ((WidgetNoteSelectActivity)mActivity).sortNoteList(3);
                break;
            case 4:
                ((WidgetNoteSelectActivity)mActivity).sortNoteList(4);
                break;
            case 5:
                ((WidgetNoteSelectActivity)mActivity).sortNoteList(5);
                break;
        }
    }
}
