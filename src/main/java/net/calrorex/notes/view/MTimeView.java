/*
 * Builds a 24-hour spinner time chooser and returns the chosen hour and minute as epoch
 * milliseconds on the day the view was created. The constructor inflates a night or day layout by
 * preference, records the current date and time in fields and restyles the inner NumberPicker
 * spinners. It then installs a listener that updates only hour and minute. getPickTime combines
 * the fields, and the caller attaches the view from getRootView.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.lb.library.DensityUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.calrorex.notes.tool.PreferenceUtil;

import tool.notepad.notes.notebooks.R;

public class MTimeView {

    private View mRoot;

    private TimePicker mTimePicker;

    /**
     * The date fields are captured once in the constructor and never changed afterwards, so the
     * picked time always falls on the construction day.
     */
    private int year;

    private int month;

    private int day;

    private int hour;

    private int minute;

    public MTimeView(Context context) {
        mRoot = LayoutInflater.from(context).inflate(PreferenceUtil.getKeyNightMode(context) ? R.layout.layout_time_night : R.layout.layout_time, null);
        mTimePicker = mRoot.findViewById(R.id.time_picker);
        mTimePicker.setIs24HourView(true);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        setupTimePicker();

        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            public void onTimeChanged(TimePicker view, int hOfDay,
                                      int min) {
                hour = hOfDay;
                minute = min;
            }
        });
    }

    /**
     * Seconds and milliseconds come from the moment of this call, since set leaves them untouched.
     * Example: a view built at 23:50 with 08:15 chosen yields 08:15 on that same day, which is
     * earlier than the moment of construction.
     */
    public long getPickTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    public View getRootView() {
        return mRoot;
    }

    private void setupTimePicker(){
        // The capacity of 2 fits the hour and minute spinners; the list still grows if the search
        // finds more.
        List<NumberPicker> list = new ArrayList<>(2);
        findNumberPickers(list, mTimePicker);
        int color = mRoot.getResources().getColor(R.color.color_theme);
        int width = DensityUtils.dp2px(mRoot.getContext(), 80);
        for (NumberPicker numberPicker : list) {
            setPickerDividerColor(numberPicker, color);
            // Every spinner gets an 80 dp width and wrap-content height with no margins, unlike
            // the date view's 4 dp side margins.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            numberPicker.setLayoutParams(lp);
        }
    }

    /**
     * Collects NumberPickers depth-first in child order and doesn't descend into them; plain View
     * children are skipped.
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
        // A failed lookup or write is printed and ignored, so the picker keeps its default divider
        // or changes only its color.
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
