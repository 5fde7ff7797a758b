/*
 * Popup menu that offers delete and update for a reminder. getItems supplies two string resource
 * ids, and createPopupView wraps them in a ListView backed by MenuAdapter, with this menu as the
 * click listener. showAt builds a fresh view on every call, installs it in the inherited popup
 * window and shows it. A tap runs the base class handling first and then reports a numeric menu
 * type to the ItemClick callback.
 */
package net.calrorex.notes.model.editor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.ui.base.BasePopupMenu;

import tool.notepad.notes.notebooks.R;

public class UpdateReminderMenu extends BasePopupMenu {

    /**
     * Callback for taps; when it is null, onItemClick does only the base class handling.
     */
    ItemClick itemClick;

    public UpdateReminderMenu(BaseActivity context, ItemClick itemClick, int lableHeight) {
        super(context, R.drawable.popu_menu_bg_new, 0, lableHeight);
        this.itemClick = itemClick;
    }

    /**
     * Order matters, because list positions become menu types in onItemClick: delete is position 0
     * and update is position 1.
     */
    @Override
    protected List<Integer> getItems() {
        List<Integer> integerList = new ArrayList<>();
        integerList.add(R.string.reminder_dialog_tool_delete);
        integerList.add(R.string.reminder_dialog_tool_update);
        return integerList;
    }

    @Override
    protected View createPopupView() {
        View customView;
        ListView listView = new ListView(mActivity);
        // A transparent divider with zero height and a transparent selector leave the rows with no
        // separators and no tap highlight from the list itself.
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(this);
        listView.setAdapter(new MenuAdapter(mActivity, getItems()));
        customView = listView;
        return customView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        super.onItemClick(adapterView, view, position, id);
        // With the two items from getItems the menu type equals the position, so delete reports 0
        // and update reports 1.
        int menuType = 0;
        if (itemClick != null) {
            if (position == 2) {
                menuType = position + 1;
            } else {
                menuType = position;
            }
            itemClick.itemClick(menuType);
        }
    }

    public void showAt(View v, int maigv) {
        final View view = createPopupView();
        this.mPopupWindow.setContentView(view);

        // Only the vertical offset is used. The horizontal offset is fixed at 0, and maigv is
        // passed as the gravity for showAtLocation.
        int[] xy = getOffsetXY(v, mPopupWindow.getWidth());

        this.mPopupWindow.showAtLocation(v, maigv, 0, xy[1]);
    }

    private class MenuAdapter extends BaseAdapter {
        private List<Integer> strIds;
        private LayoutInflater inflater;

        public MenuAdapter(Context context, List<Integer> strIds) {
            super();
            this.strIds = strIds;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return strIds == null ? 0 : strIds.size();
        }

        @Override
        public Integer getItem(int position) {
            return strIds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given. Every row has its icon hidden and shows, in
            // black, the resource string for its item's id.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.popupwindow_list_item, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.item_menu_icon);
            ivIcon.setVisibility(View.GONE);
            if (textView != null) {
                textView.setText(mActivity.getResources().getString(getItem(position)));
                textView.setTextColor(mActivity.getResources().getColor(R.color.i_black));
            }
            return convertView;
        }
    }

    public interface ItemClick {
        void itemClick(int position);
    }
}
