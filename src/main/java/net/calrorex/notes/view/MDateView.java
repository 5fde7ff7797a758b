/*
 * Builds a spinner-only date chooser that lets the user pick today or a later day and returns that
 * day as epoch milliseconds. The constructor inflates a night or day layout based on the stored
 * preference. It restyles the picker's inner NumberPicker spinners and seeds year, month and day
 * with the current date. A change listener keeps those three fields matched to the spinners, so
 * getPickDate reads the last selection. The caller places the view from getRootView.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lb.library.DensityUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.Utils;

import tool.notepad.notes.notebooks.R;

public class MDateView {

    private View mRoot;

    private DatePicker mDatePicker;

    /**
     * Year, zero-based month and day of month of the current selection; the constructor sets them,
     * and afterwards only the date-change listener writes them.
     */
    private int year;

    private int month;

    private int day;

    public MDateView(Context context) {
        // The layout is inflated with a null parent, so the caller must attach the returned root
        // to its own container.
        mRoot = LayoutInflater.from(context).inflate(PreferenceUtil.getKeyNightMode(context) ? R.layout.layout_date_night : R.layout.layout_date, null);
        mDatePicker = mRoot.findViewById(R.id.date_picker);
        mDatePicker.setCalendarViewShown(false);
        mDatePicker.setSpinnersShown(true);
        // The minimum sits one second before construction time, so days before today can't be
        // selected while today stays in range.
        mDatePicker.setMinDate(System.currentTimeMillis() - 1000);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // Tablet and phone each go through their own styling routine; both recolor dividers and
        // give every spinner an 80 dp width with 4 dp side margins.
        if (Utils.isPad(context)) {
            setupPadDatePicker();
        } else {
            setupDatePicker();
        }

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);


        // init shows today's date and installs the listener in one call, so the fields and the
        // spinners start out equal.
        mDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                MDateView.this.year = year;
                MDateView.this.month = monthOfYear;
                MDateView.this.day = dayOfMonth;
            }
        });
    }

    /**
     * Calendar.getInstance starts at the current moment and set replaces only year, month and day,
     * so the result carries the hour, minute, second and millisecond of this call. Month is
     * zero-based as in Calendar.MONTH: a stored 0 yields January.
     */
    public long getPickDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    public View getRootView() {
        return mRoot;
    }

    private void setupPadDatePicker(){
        List<NumberPicker> list = new ArrayList<>(3);
        findNumberPickers(list, mDatePicker);
        int color = mRoot.getResources().getColor(R.color.color_theme);
        int selectedWidth = DensityUtils.dp2px(mRoot.getContext(), 80);
        int unSelectedWidth = DensityUtils.dp2px(mRoot.getContext(), 80);
        int margin = DensityUtils.dp2px(mRoot.getContext(), 4);
        // Each spinner found gets the theme-colored divider and fixed-width params; i == 1 picks
        // selectedWidth, which here equals unSelectedWidth, so every spinner is 80 dp wide.
        for (int i = 0; i < list.size(); i++) {
            NumberPicker numberPicker = list.get(i);
            setPickerDividerColor(numberPicker, color);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(i == 1 ? selectedWidth : unSelectedWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = margin;
            lp.leftMargin = margin;
            numberPicker.setLayoutParams(lp);
        }
    }

    private void setupDatePicker(){
        List<NumberPicker> list = new ArrayList<>(3);
        findNumberPickers(list, mDatePicker);
        int color = mRoot.getResources().getColor(R.color.color_theme);
        int selectedWidth = DensityUtils.dp2px(mRoot.getContext(), 80);
        int unSelectedWidth = DensityUtils.dp2px(mRoot.getContext(), 80);
        int margin = DensityUtils.dp2px(mRoot.getContext(), 4);
        for (int i = 0; i < list.size(); i++) {
            NumberPicker numberPicker = list.get(i);
            setPickerDividerColor(numberPicker, color);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(i == 1 ? selectedWidth : unSelectedWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = margin;
            lp.leftMargin = margin;
            numberPicker.setLayoutParams(lp);
        }
    }

    /**
     * Depth-first search that appends each NumberPicker in child order and doesn't descend into
     * one once found. NumberPicker extends LinearLayout, so it passes the ViewGroup check on
     * children, while plain Views are skipped. If nothing is found, the styling loops do nothing.
     */
    private void findNumberPickers(List<NumberPicker> list, ViewGroup viewGroup){
        if (viewGroup instanceof NumberPicker) list.add((NumberPicker) viewGroup);
        else {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if(child instanceof ViewGroup){
                    findNumberPickers(list, (ViewGroup) child);
                }
            }
        }
    }

    // Recolors the selection divider through NumberPicker's private fields
    private void setPickerDividerColor(NumberPicker picker, int color) {
        // Any reflective failure, such as a platform build without these fields, is printed and
        // swallowed, leaving the default divider. If the color is set but the height lookup fails,
        // only the color changes.
        try {
            Field selectionDivider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            selectionDivider.setAccessible(true);
            selectionDivider.set(picker, new ColorDrawable(color));
            Field dividerHeight = NumberPicker.class.getDeclaredField("mSelectionDividerHeight");
            dividerHeight.setAccessible(true);
            dividerHeight.set(picker, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
