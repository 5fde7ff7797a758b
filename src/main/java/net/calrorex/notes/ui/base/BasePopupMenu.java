/*
 * Base for popup menus. A subclass supplies string resource ids through getItems, and each show
 * method builds a fresh ListView of one-line text rows, sizes the PopupWindow and places it
 * relative to an anchor or a parent. The width comes from the constructor when positive; otherwise
 * it is a fixed 168dp (createPopupView) or the widest row (createPopupViewByContent). Row clicks
 * arrive in onItemClick, which only dismisses, so a subclass overrides it to act and calls super
 * to keep the dismissal.
 */
package net.calrorex.notes.ui.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.ijoysoftlib.util.ThemeManager;
import com.lb.library.DensityUtils;

import java.util.List;

import net.calrorex.notes.tool.ConstantPath;

import tool.notepad.notes.notebooks.R;

/**
 * A popup list of text rows, one per string id of getItems(). Each row's view id is its string
 * id, so subclasses may dispatch on view.getId() or on the position. The selected row (if any) is
 * drawn in the theme colour. A click dismisses the popup.
 */
public abstract class BasePopupMenu implements AdapterView.OnItemClickListener {

    protected BaseActivity mActivity;
    /** Plain text rows, without the mark of the selected row. */
    protected boolean onlyText;
    protected PopupWindow mPopupWindow;

    /**
     * Position in getItems that is drawn in the theme colour; -1 matches no row.
     */
    private final int mSelectedRow;
    /**
     * Popup width in pixels; 0 or less means the create method picks the width.
     */
    private final int mWidth;
    /**
     * Used by showUpAt and by the two-argument showAt; right gravity makes showAt measure the x
     * offset from the right edge.
     */
    private int mGravity = Gravity.TOP | Gravity.RIGHT;

    public BasePopupMenu(BaseActivity activity) {
        // Picks the day or night background from the current theme, with no selected row and no
        // fixed width.
        this(activity, ThemeManager.getInstance().isNight() ? R.drawable.popu_menu_night_bg : R.drawable.popu_menu_bg, -1, 0);
    }

    /**
     * @param bgDrawable   background of the popup
     * @param selectedRow  row shown as the current choice, -1 for none
     * @param xoffInPixels width of the popup in pixels; 0 or less fits the rows
     */
    public BasePopupMenu(BaseActivity activity, int bgDrawable, int selectedRow, int xoffInPixels) {
        mActivity = activity;
        mSelectedRow = selectedRow;
        mWidth = xoffInPixels;
        mPopupWindow = new PopupWindow(activity);
        mPopupWindow.setBackgroundDrawable(activity.getResources().getDrawable(bgDrawable));
        // Focusable plus outside-touchable lets a touch outside the window dismiss it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Both sizes start as wrap content; the create methods set the real width on every show.
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected abstract List<Integer> getItems();

    /**
     * The rows at the popup's width (168dp unless a width was given).
     */
    protected View createPopupView() {
        ListView listView = createListView();
        mPopupWindow.setWidth(mWidth > 0 ? mWidth : DensityUtils.dp2px(mActivity, 168));
        return listView;
    }

    /**
     * The rows, with the popup as wide as its longest row (or the given width).
     */
    protected View createPopupViewByContent() {
        ListView listView = createListView();
        int width = mWidth;
        if (width <= 0) {
            // Each row is measured with no limit and the widest one wins, so rows of 120 and 200
            // pixels give a 200 pixel popup.
            ListAdapter adapter = (ListAdapter) listView.getAdapter();
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, listView);
                row.measure(spec, spec);
                width = Math.max(width, row.getMeasuredWidth());
            }
        }
        // With no rows the width stays 0, so the popup falls back to wrap content.
        mPopupWindow.setWidth(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
        return listView;
    }

    private ListView createListView() {
        ListView listView = new ListView(mActivity);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(this);
        listView.setAdapter(new ListAdapter(getItems()));
        return listView;
    }

    /**
     * Offsets that put a popup of the given width at the right edge of the anchor, over it.
     */
    public int[] getOffsetXY(View anchor, int popupWidth) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        // x is the gap from the anchor's right edge to the screen's right edge, never negative: on
        // a 1080 pixel screen, an anchor at x 900 that is 100 wide gives 80. y is the anchor's top
        // in the window.
        int x = Math.max(0, screenWidth - location[0] - anchor.getWidth());
        return new int[]{x, location[1]};
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    /**
     * Drops the popup below the anchor.
     */
    public void show(View anchor) {
        // The content is rebuilt on each show, so a new getItems result takes effect the next
        // time.
        mPopupWindow.setContentView(createPopupView());
        mPopupWindow.showAsDropDown(anchor);
    }

    public void showAt(View anchor, boolean above) {
        showAt(anchor, above, mGravity);
    }

    /**
     * Shows the popup over the anchor (an overflow button), or just above it.
     */
    public void showAt(View anchor, boolean above, int gravity) {
        mPopupWindow.setContentView(createPopupView());
        int[] xy = getOffsetXY(anchor, mPopupWindow.getWidth());
        int y = xy[1];
        if (above) {
            View content = mPopupWindow.getContentView();
            // The content is measured unbounded to learn its height, and the popup is raised by
            // that height, clamped at the window top.
            content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            y = Math.max(0, y - content.getMeasuredHeight());
        }
        // The x offset counts from the right edge only with right gravity; any other horizontal
        // gravity gets 0.
        mPopupWindow.showAtLocation(anchor, gravity, (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? xy[0] : 0, y);
    }

    /**
     * Shows the popup inside the given parent view, placed by the gravity set with setGravity.
     */
    public void showUpAt(View parent) {
        mPopupWindow.setContentView(createPopupView());
        mPopupWindow.showAtLocation(parent, mGravity, 0, 0);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
    }

    private class ListAdapter extends BaseAdapter {
        private final List<Integer> mItems;

        ListAdapter(List<Integer> items) {
            mItems = items;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Integer getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mItems.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled TextView is reused, and every property is set again so none of its old
            // state remains.
            TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mActivity);
            int padH = DensityUtils.dp2px(mActivity, 16);
            int padV = DensityUtils.dp2px(mActivity, 12);
            textView.setPadding(padH, padV, padH, padV);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setSingleLine(true);
            // The view id equals the string id, so onItemClick can switch on view.getId().
            textView.setId(mItems.get(position));
            textView.setText(mItems.get(position));
            boolean night = ThemeManager.getInstance().isNight();
            // onlyText turns off the selected-row colour, even for the row at mSelectedRow.
            if (!onlyText && position == mSelectedRow) {
                textView.setTextColor(mActivity.getResources().getColor(R.color.color_theme));
            } else {
                textView.setTextColor(night ? ConstantPath.COLOR_POPUP_TEXT_NIGHT : ConstantPath.COLOR_POPUP_TEXT_DAY);
            }
            return textView;
        }
    }
}
