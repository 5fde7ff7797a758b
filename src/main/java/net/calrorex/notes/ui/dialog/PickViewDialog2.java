/*
 * Shows a reminder dialog where the user picks a date, a time and a repeat mode, then passes the
 * result to a PickTimeCallBack as epoch milliseconds plus a repeat index. The `calendar` field
 * holds the candidate instant. `initYMDData` seeds it, the date and time buttons change it, the
 * system date picker changes it, and the inner `ReminderTimeDialog` writes its wheel values into
 * it. `onCreate` must bind the views before `initYMDData` writes to them, and must fill the repeat
 * labels before `setRepeatMode` reads them. The wheel helpers share `selectHour`, `selectMinute`
 * and the hour and minute lists with the inner dialog, and they only work once that dialog has
 * created the wheels.
 */
package net.calrorex.notes.ui.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ijoysoftlib.util.LogUtils;
import com.android.ijoysoftlib.util.ThemeManager;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.prisario.richeditorlibrary.util.Utils;
import com.lb.library.ScreenUtils;
import com.lb.library.T;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.calrorex.notes.adapter.ArrayWheelAdapter;
import net.calrorex.notes.entity.Note;

import tool.notepad.notes.notebooks.R;

public class PickViewDialog2 extends Dialog implements View.OnClickListener {

    /**
     * The candidate reminder instant. `initYMDData` replaces it with a new instance, the date,
     * time and wheel handlers change it in place, and its millis are what confirm sends to the
     * callback.
     */
    private Calendar calendar;

    /**
     * A new `ReminderTimeDialog` is created each time the time row is clicked.
     */
    private Dialog dialogMini;

    /**
     * `year`, `month_now` and `day_now` keep the date of "now plus forwardTime" captured by
     * `initYMDData`, and the quick date buttons count from them. `month` and `day` are the
     * displayed date, with `month` 0-based as in `Calendar`. `selectHour` and `selectMinute`
     * follow the wheels, and `hour` and `minute` receive them when the time dialog confirms.
     */
    private int year, month_now, month, day_now, day, selectHour, selectMinute, hour, minute;

    /**
     * Created on first use, then reused with fresh items on later reloads.
     */
    private ArrayWheelAdapter mHWheelAdapter, mMinWheelAdapter;

    /**
     * Assigned only in `ReminderTimeDialog.onCreate`, so the wheel helpers need that dialog to
     * have been shown.
     */
    private WheelView wheelHView, wheelMUView;

    /**
     * Rebuilt as 0..23 and 0..59, so in practice a value's index equals the value itself.
     */
    private List<Integer> hourList = new ArrayList<>();
    private List<Integer> minuteList = new ArrayList<>();

    /**
     * Used by the `picker_month_view` branch of `onItemSelected` to reload each wheel once, and
     * again after index 0 is chosen.
     */
    private boolean reloadHourData = true;
    private boolean reloadMinuteData = true;
    private Activity mActivity;
    private Note remindNote;
    private PickTimeCallBack pickTimeCallBack;
    private LinearLayout mReminderDate, mReminderTime;
    private TextView mReminderDateTextView, mReminderTimeTextView, mReminderDateToday,
            mReminderDateTomorrow, mReminderDateTwoDaysLater,
            mReminderTime10, mReminderTime12, mReminderTime14, mReminderTime18, repeatMode;

    /**
     * One minute (60,000 ms), added to the current time so the default suggestion is already in
     * the future.
     */
    private long forwardTime = 1 * 60 * 1000;

    /**
     * The five repeat labels, and the index of the chosen one that confirm passes to the callback.
     */
    private List<String> menuItems;
    private int modeIndex;

    /**
     * Only stores its arguments; no views exist until `onCreate` runs.
     */
    public PickViewDialog2(Activity context, Note remindNote, PickTimeCallBack pickTimeCallBack) {
        super(context);
        this.pickTimeCallBack = pickTimeCallBack;
        this.remindNote = remindNote;
        mActivity = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.reminder_dialog_layout2, null);
        setContentView(view);
        boolean night = ThemeManager.getInstance().isNight();


        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is 90% of the shorter screen side, so it is the same in portrait and
        // landscape; for example, 1080×2340 gives 972 px.
        lp.width = (int) (Math.min(ScreenUtils.getScreenWidth(mActivity), ScreenUtils.getScreenHeight(mActivity)) * 0.9f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.horizontalMargin = 0;
        lp.windowAnimations = R.style.dialog_anim_scale_style;
        // A transparent window background, so only the layout's own background drawable shows.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setAttributes(lp);
        view.findViewById(R.id.parent_layout).setBackgroundResource(night ?
                R.drawable.reminder_dialog_bg_black2 : R.drawable.reminder_dialog_bg2);

        repeatMode = view.findViewById(R.id.repeat_type);

        view.findViewById(R.id.set_repeat).setOnClickListener(this);

        view.findViewById(R.id.cancel_reminder_text).setOnClickListener(this);
        view.findViewById(R.id.confirm_reminder_text).setOnClickListener(this);

        // Marks both buttons as selected in night mode, so state-based resources on them can
        // follow the theme.
        view.findViewById(R.id.cancel_reminder_text).setSelected(night);
        view.findViewById(R.id.confirm_reminder_text).setSelected(night);

        // When the note already has an alert in the future, the confirm button reads "update";
        // otherwise it reads "confirm".
        if (remindNote != null) {
            TextView mTextView = view.findViewById(R.id.confirm_reminder_text);
            long date = remindNote.getAlertDate();
            long time = System.currentTimeMillis();
            if (date > time) {
                mTextView.setText(mActivity.getResources().getString(R.string.reminder_dialog_tool_update));
            } else {
                mTextView.setText(mActivity.getResources().getString(R.string.reminder_dialog_tool_confirm));
            }
        }

        // `initView` must run first, because `initYMDData` writes to the date and time text views
        // it binds.
        initView(view);

        // `initModeData` fills `menuItems`, which `setRepeatMode` below reads.
        initModeData();
        initYMDData();

        this.setCancelable(true);

        // With no note, the repeat index is 0, the first label. A note's repeat type must lie
        // within 0..4 to index `menuItems`.
        int repeatType = 0;
        if (null != remindNote)
            repeatType = remindNote.getRepeatType();
        setRepeatMode(repeatType);

        initTheme(view, night);
    }

    /**
     * Binds the date and time rows and the quick-pick buttons, and routes all their clicks to
     * `onClick`.
     */
    private void initView(View view) {
        mReminderDate = view.findViewById(R.id.reminder_date);
        mReminderDateTextView = view.findViewById(R.id.reminder_date_text);
        mReminderDateToday = view.findViewById(R.id.reminder_date_today);
        mReminderDateTomorrow = view.findViewById(R.id.reminder_date_tomorrow);
        mReminderDateTwoDaysLater = view.findViewById(R.id.reminder_date_twodayslater);
        mReminderDate.setOnClickListener(this);
        mReminderDateToday.setOnClickListener(this);
        mReminderDateTomorrow.setOnClickListener(this);
        mReminderDateTwoDaysLater.setOnClickListener(this);


        mReminderTime = view.findViewById(R.id.reminder_time);
        mReminderTimeTextView = view.findViewById(R.id.reminder_time_text);
        mReminderTime10 = view.findViewById(R.id.reminder_time_10);
        mReminderTime12 = view.findViewById(R.id.reminder_time_12);
        mReminderTime14 = view.findViewById(R.id.reminder_time_14);
        mReminderTime18 = view.findViewById(R.id.reminder_time_18);
        mReminderTime.setOnClickListener(this);
        mReminderTime10.setOnClickListener(this);
        mReminderTime12.setOnClickListener(this);
        mReminderTime14.setOnClickListener(this);
        mReminderTime18.setOnClickListener(this);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    /**
     * Sets the title text to white in night mode and black otherwise.
     */
    public void initTheme(View view, boolean isNight) {
        ((TextView) view.findViewById(R.id.reminder_title)).setTextColor(isNight ? Color.WHITE : Color.BLACK);
    }

    /**
     * Each quick-pick case highlights its own button and resets the others in its group, then
     * changes only the date or only the time of `calendar`, keeping the other part.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reminder_date:
                // The picker opens on the calendar's current date. Choosing a date replaces year,
                // month and day and keeps hour and minute; for example, month 0 and day 5 display
                // as "1-5". The quick-date highlight is not changed here.
                DatePickerDialog dialog = new DatePickerDialog(getContext(), R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        calendar.set(year, month, dayOfMonth);
                        PickViewDialog2.this.month = month;
                        PickViewDialog2.this.day = dayOfMonth;
                        mReminderDateTextView.setText(((PickViewDialog2.this.month + 1) + "-" + PickViewDialog2.this.day));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Days before today cannot be picked, but a past time on today is still possible
                // and is caught at confirm.
                dialog.getDatePicker().setMinDate(new Date().getTime());
                dialog.show();
                // The dialog's buttons exist only after `show()`, so their colors are set
                // afterwards.
                dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getContext().getResources().getColor(R.color.color_theme));
                dialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(getContext().getResources().getColor(R.color.color_theme));
                break;
            case R.id.reminder_time:
                // The wheel dialog works on the outer fields directly and writes the chosen hour
                // and minute back into `calendar`.
                dialogMini = new ReminderTimeDialog(mActivity);
                dialogMini.show();
                break;
            case R.id.reminder_date_today:
                mReminderDateToday.setTextColor(mActivity.getResources().getColor(R.color.color_theme));
                mReminderDateToday.setBackgroundResource(R.drawable.reminder_dialog_textview_bg_press);
                mReminderDateTomorrow.setTextColor(mActivity.getResources().getColor(R.color.reminder_dialog_text_color));
                mReminderDateTomorrow.setBackgroundResource(R.drawable.reminder_dialog_textview_bg);
                mReminderDateTwoDaysLater.setTextColor(mActivity.getResources().getColor(R.color.reminder_dialog_text_color));
                mReminderDateTwoDaysLater.setBackgroundResource(R.drawable.reminder_dialog_textview_bg);

                // Restores the date captured by `initYMDData`, not the date at the moment of the
                // click.
                calendar.set(Calendar.MONTH, month_now);
                calendar.set(Calendar.DATE, day_now);
                calendar.set(Calendar.YEAR, year);
                LogUtils.i("test", "year:" + year);
                month = month_now;
                day = day_now;
                mReminderDateTextView.setText(((month + 1) + "-" + day));
                break;
            case R.id.reminder_date_tomorrow:
                mReminderDateToday.setTextColor(mActivity.getResources().getColor(R.color.reminder_dialog_text_color));
                mReminderDateToday.setBackgroundResource(R.drawable.reminder_dialog_textview_bg);
                mReminderDateTomorrow.setTextColor(mActivity.getResources().getColor(R.color.color_theme));
                mReminderDateTomorrow.setBackgroundResource(R.drawable.reminder_dialog_textview_bg_press);
                mReminderDateTwoDaysLater.setTextColor(mActivity.getResources().getColor(R.color.reminder_dialog_text_color));
                mReminderDateTwoDaysLater.setBackgroundResource(R.drawable.reminder_dialog_textview_bg);

                // Resets to the captured date, then adds a day, so `Calendar` handles rollover.
                // For example, December 31 (`month_now` 11) becomes January 1 of the next year,
                // shown as "1-1".
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month_now);
                calendar.set(Calendar.DATE, day_now);
                calendar.add(Calendar.DATE, 1);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DATE);
                mReminderDateTextView.setText(((month + 1) + "-" + day));
                break;
            case R.id.reminder_date_twodayslater:
                mReminderDateToday.setTextColor(mActivity.getResources().getColor(R.color.reminder_dialog_text_color));
                mReminderDateToday.setBackgroundResource(R.drawable.reminder_dialog_textview_bg);
                mReminderDateTomorrow.setTextColor(mActivity.getResources().getColor(R.color.reminder_dialog_text_color));
                mReminderDateTomorrow.setBackgroundResource(R.drawable.reminder_dialog_textview_bg);
                mReminderDateTwoDaysLater.setTextColor(mActivity.getResources().getColor(R.color.color_theme));
                mReminderDateTwoDaysLater.setBackgroundResource(R.drawable.reminder_dialog_textview_bg_press);

                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month_now);
                calendar.set(Calendar.DATE, day_now);
                // Same approach with two days, so February 28 in a non-leap year becomes March 2.
                calendar.add(Calendar.DATE, 2);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DATE);
                mReminderDateTextView.setText(((month + 1) + "-" + day));
                break;
            case R.id.reminder_time_10:
                mReminderTime10.setTextColor(mActivity.getResources().getColor(R.color.color_theme));
                mReminderTime10.setBackgroundResource(R.drawable.reminder_dialog_textview_bg_press);
                mReminderTime12.setTextColor(mActivity.getResources().getColor(R.color.reminder_dialog_text_color));
                mReminderTime12.setBackgroundResource(R.drawable.reminder_dialog_textview_bg);
                mReminderTime14.setTextColor(mActivity.getResources().getColor(R.color.reminder_dialog_text_color));
                mReminderTime14.setBackgroundResource(R.drawable.reminder_dialog_textview_bg);
                mReminderTime18.setTextColor(mActivity.getResources().getColor(R.color.reminder_dialog_text_color));
                mReminderTime18.setBackgroundResource(R.drawable.reminder_dialog_textview_bg);

                // Presets set the hour and zero the minute, but leave the seconds from
                // `initYMDData` in place.
                calendar.set(Calendar.HOUR_OF_DAY, 10);
                calendar.set(Calendar.MINUTE, 0);
                selectHour = 10;
                selectMinute = 0;
                mReminderTimeTextView.setText("10:00");
                break;
            case R.id.reminder_time_12:
                mReminderTime10.setTextColor(mActivity.getResources().getColor(R.color.reminder_dialog_text_color));
                mReminderTime10.setBackgroundResource(R.drawable.reminder_dialog_textview_bg);
                mReminderTime12.setTextColor(mActivity.getResources().getColor(R.color.color_theme));
                mReminderTime12.setBackgroundResource(R.drawable.reminder_dialog_textview_bg_press);
                mReminderTime14.setTextColor(mActivity.getResources().getColor(R.color.reminder_dialog_text_color));
                mReminderTime14.setBackgroundResource(R.drawable.reminder_dialog_textview_bg);
                mReminderTime18.setTextColor(mActivity.getResources().getColor(R.color.reminder_dialog_text_color));
                mReminderTime18.setBackgroundResource(R.drawable.reminder_dialog_textview_bg);
                calendar.set(Calendar.HOUR_OF_DAY, 12);
                calendar.set(Calendar.MINUTE, 0);
                selectHour = 12;
                selectMinute = 0;
                mReminderTimeTextView.setText("12:00");
                break;
            case R.id.reminder_time_14:
                mReminderTime10.setTextColor(mActivity.getResources().getColor(R.color.reminder_dialog_text_color));
                mReminderTime10.setBackgroundResource(R.drawable.reminder_dialog_textview_bg);
                mReminderTime12.setTextColor(mActivity.getResources().getColor(R.color.reminder_dialog_text_color));
                mReminderTime12.setBackgroundResource(R.drawable.reminder_dialog_textview_bg);
                mReminderTime14.setTextColor(mActivity.getResources().getColor(R.color.color_theme));
                mReminderTime14.setBackgroundResource(R.drawable.reminder_dialog_textview_bg_press);
                mReminderTime18.setTextColor(mActivity.getResources().getColor(R.color.reminder_dialog_text_color));
                mReminderTime18.setBackgroundResource(R.drawable.reminder_dialog_textview_bg);
                calendar.set(Calendar.HOUR_OF_DAY, 14);
                calendar.set(Calendar.MINUTE, 0);
                selectHour = 14;
                selectMinute = 0;
                mReminderTimeTextView.setText("14:00");
                break;
            case R.id.reminder_time_18:
                mReminderTime10.setTextColor(mActivity.getResources().getColor(R.color.reminder_dialog_text_color));
                mReminderTime10.setBackgroundResource(R.drawable.reminder_dialog_textview_bg);
                mReminderTime12.setTextColor(mActivity.getResources().getColor(R.color.reminder_dialog_text_color));
                mReminderTime12.setBackgroundResource(R.drawable.reminder_dialog_textview_bg);
                mReminderTime14.setTextColor(mActivity.getResources().getColor(R.color.reminder_dialog_text_color));
                mReminderTime14.setBackgroundResource(R.drawable.reminder_dialog_textview_bg);
                mReminderTime18.setTextColor(mActivity.getResources().getColor(R.color.color_theme));
                mReminderTime18.setBackgroundResource(R.drawable.reminder_dialog_textview_bg_press);
                calendar.set(Calendar.HOUR_OF_DAY, 18);
                calendar.set(Calendar.MINUTE, 0);
                selectHour = 18;
                selectMinute = 0;
                mReminderTimeTextView.setText("18:00");
                break;
            // Dismisses first, then tells the caller that nothing was chosen.
            case R.id.cancel_reminder_text:
                this.dismiss();
                if (pickTimeCallBack != null) {
                    pickTimeCallBack.cancel();
                }
                break;
            case R.id.confirm_reminder_text:

                // A target that is not in the future resets the whole selection through
                // `initYMDData` and shows a tip. The dialog stays open, so the user can pick
                // again.
                if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                    initYMDData();
                    T.showLong(mActivity, mActivity.getResources().getString(R.string.reminder_tip));
                    return;
                }

                if (pickTimeCallBack != null) {
                    // Seconds are dropped only when more than ten seconds would remain after
                    // dropping them; otherwise truncating could push the target back into the
                    // past, so the seconds are kept there.
                    if ((calendar.getTimeInMillis() - calendar.get(Calendar.SECOND) * 1000L
                            - System.currentTimeMillis()) > 10 * 1000) {
                        // For example, with now at 10:00:05, a target of 10:01:05 truncates to
                        // 10:01:00, which is 55 s ahead, so the seconds become 0. A target of
                        // 10:00:12 would truncate to 5 s in the past, so its seconds are kept.
                        calendar.set(Calendar.SECOND, 0);
                    }
                    // Sends the final epoch millis together with the repeat index last set by
                    // `setRepeatMode`.
                    pickTimeCallBack.callBackLongTime(calendar.getTimeInMillis(), modeIndex);
                }
                this.dismiss();
                break;
            case R.id.set_repeat:
                // Opens the repeat chooser with this dialog, the note and the five labels.
                SimpleDialog.showDialogRepeatMode2(this, mActivity, remindNote, menuItems);
                break;
        }
    }


    /**
     * `index` must lie within 0..4. It updates both the label and the `modeIndex` sent on confirm.
     */
    public void setRepeatMode(int index) {
        repeatMode.setText(menuItems.get(index));
        modeIndex = index;
    }

    public void initModeData() {
        // The order of these labels defines the meaning of the repeat index passed to the
        // callback.
        menuItems = new ArrayList<>(5);
        menuItems.add(mActivity.getString(R.string.note_reminder_dialog_repeat_none));
        menuItems.add(mActivity.getString(R.string.note_reminder_dialog_repeat_daily));
        menuItems.add(mActivity.getString(R.string.note_reminder_dialog_repeat_weekly));
        menuItems.add(mActivity.getString(R.string.note_reminder_dialog_repeat_monthly));
        menuItems.add(mActivity.getString(R.string.note_reminder_dialog_repeat_yearly));
    }

    public void initYMDData() {

        // A fresh calendar set one minute ahead. For example, at 23:59:30 on December 31 it
        // becomes 00:00:30 on January 1, so "today" then means the new year's first day.
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() + forwardTime);
        // These captures always come from the now-based time, even when a note overrides the
        // calendar below, so the quick date buttons stay relative to the current day.
        year = calendar.get(Calendar.YEAR);
        month = month_now = calendar.get(Calendar.MONTH);
        day = day_now = calendar.get(Calendar.DATE);
        selectHour = calendar.get(Calendar.HOUR_OF_DAY);
        selectMinute = calendar.get(Calendar.MINUTE);

        // A note's future alert replaces the suggestion, including its seconds. A past alert is
        // ignored, and the now-plus-one-minute value remains.
        if (remindNote != null && remindNote.getAlertDate() > System.currentTimeMillis()) {
            calendar.setTime(new Date(remindNote.getAlertDate()));
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DATE);
            selectHour = calendar.get(Calendar.HOUR_OF_DAY);
            selectMinute = calendar.get(Calendar.MINUTE);
        }

        // Month is 0-based, hence the +1.
        mReminderDateTextView.setText(((month + 1) + "-" + day));
        mReminderTimeTextView.setText(Utils.formatTimeHM(calendar.getTimeInMillis()));

    }

    /**
     * @param isChangeHour 为 true 且小时为0时，分钟重置为0
     */
    public void initHourData(boolean isChangeHour) {
        // Rebuilds the 0..23 list on every call, then either creates the adapter or swaps in the
        // new items, and reattaches it to the hour wheel.
        if (hourList.size() > 0) {
            hourList.clear();
        }
        for (int i = 0; i < 24; i++) {
            hourList.add(i);
        }


        if (mHWheelAdapter == null) {
            mHWheelAdapter = new ArrayWheelAdapter(hourList);
        } else {
            mHWheelAdapter.setItems(hourList);
        }
        wheelHView.setAdapter(mHWheelAdapter);

        // If `selectHour` is not in the list, the selection falls back to the first entry, hour 0.
        int hourIndex = hourList.indexOf(selectHour);

        if (hourIndex < 0) {
            selectHour = hourList.get(0);
            hourIndex = 0;
        }
        if (hourIndex == 0 && isChangeHour) {
            selectMinute = 0;
        }
        // Needed because resetting the adapter does not by itself restore the selection.
        wheelHView.setCurrentItem(hourIndex);
    }

    public void initMinuteData() {

        //初始化 分钟
        if (wheelHView != null && wheelMUView != null) {
            // The minute wheel wraps around except when the hour wheel is on its first item, hour
            // 0.
            boolean flag = wheelHView.getCurrentItem() != 0;
            minuteList.clear();
            wheelMUView.setCyclic(flag);
            for (int i = 0; i < 60; i++) {
                minuteList.add(i);
            }

            if (mMinWheelAdapter == null) {
                mMinWheelAdapter = new ArrayWheelAdapter(minuteList);
            } else {
                mMinWheelAdapter.setItems(minuteList);
            }
            wheelMUView.setAdapter(mMinWheelAdapter);
            // A missing `selectMinute` falls back to minute 0, as the hour logic does.
            int smIndex = minuteList.indexOf(selectMinute);

            if (smIndex < 0) {//说明 在数组中找不到
                //直接选中数组中第一个元素
                selectMinute = minuteList.get(0);
                smIndex = 0;
            }
            wheelMUView.setCurrentItem(smIndex);
        }
    }


    /**
     * A non-static inner dialog, so it reads and writes the outer fields, including `calendar`,
     * the wheels and the selected hour and minute.
     */
    class ReminderTimeDialog extends Dialog implements View.OnClickListener, OnItemSelectedListener {

        public ReminderTimeDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.reminder_time_dialog_layout, null);
            setContentView(view);
            boolean night = ThemeManager.getInstance().isNight();

            Window dialogWindow = this.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            // Uses the same 90%-of-shorter-side sizing as the outer dialog.
            lp.width = (int) (Math.min(ScreenUtils.getScreenWidth(mActivity), ScreenUtils.getScreenHeight(mActivity)) * 0.9f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.horizontalMargin = 0;
            lp.windowAnimations = R.style.dialog_anim_scale_style;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            dialogWindow.setAttributes(lp);

            view.findViewById(R.id.parent_layout).setBackgroundResource(night ?
                    R.drawable.reminder_dialog_bg_black2 : R.drawable.reminder_dialog_bg2);
            // These assignments make the outer `initHourData` and `initMinuteData` usable.
            wheelHView = view.findViewById(R.id.picker_hour_view);
            wheelMUView = view.findViewById(R.id.picker_minute_view);
            wheelHView.setCyclic(false);
            wheelMUView.setCyclic(false);
            wheelHView.setItemsVisibleCount(3); // 显示item的个数
            wheelHView.setLabel("H");
            wheelMUView.setItemsVisibleCount(3);
            wheelMUView.setLabel("M");
            wheelHView.setOnItemSelectedListener(this);
            wheelMUView.setOnItemSelectedListener(this);

            view.findViewById(R.id.confirm_reminder_text).setOnClickListener(this);
            view.findViewById(R.id.cancel_reminder_text).setOnClickListener(this);

            // Hours are loaded first, because the minute wheel's wrapping depends on the hour
            // wheel's current item.
            initHourData(false);
            initMinuteData();
            // Points both wheels at the current selection again, falling back to the first entry
            // when a value is not found.
            int hourIndex = hourList.indexOf(selectHour);
            if (hourIndex < 0 || hourIndex > hourList.size()) {
                selectHour = hourList.get(0);
                hourIndex = 0;
            }
            wheelHView.setCurrentItem(hourIndex);
            int minuteIndex = minuteList.indexOf(selectMinute);
            if (minuteIndex < 0 || minuteIndex > minuteList.size()) {
                selectMinute = minuteList.get(0);
                minuteIndex = 0;
            }
            wheelMUView.setCurrentItem(minuteIndex);
        }

        @Override
        public void onClick(View v) {
            // Cancel only closes the dialog. Confirm writes the hour and minute into `calendar`,
            // keeping its date and seconds. Any other id returns without closing.
            switch (v.getId()) {
                case R.id.cancel_reminder_text:
                    break;
                case R.id.confirm_reminder_text:
                    hour = selectHour;
                    minute = selectMinute;
                    calendar.set(Calendar.HOUR_OF_DAY, selectHour);
                    calendar.set(Calendar.MINUTE, selectMinute);
                    mReminderTimeTextView.setText(Utils.formatTimeHM(calendar.getTimeInMillis()));
                    break;
                default:
                    return;
            }
            dismiss();
        }

        @Override
        public void onItemSelected(View view, int index) {
            // The hour and minute branches store the picked value, then rebuild that wheel so it
            // stays on it. The month branch reloads both wheels the first time, and again whenever
            // index 0 is chosen, using the reload flags.
            switch (view.getId()) {
                case R.id.picker_month_view:
                    if (index == 0 || reloadHourData) {
                        initHourData(false);
                        reloadHourData = false;
                    }

                    if (index == 0 || reloadMinuteData) {
                        initMinuteData();
                        reloadMinuteData = false;
                    }

                    //恢复默认设置
                    if (index == 0) {
                        reloadHourData = true;
                        reloadMinuteData = true;
                    }

                    break;
                case R.id.picker_hour_view:
                    selectHour = hourList.get(index);
                    // Passes false, so changing the hour never resets the minute here.
                    initHourData(false);
                    break;
                case R.id.picker_minute_view:
                    selectMinute = minuteList.get(index);
                    initMinuteData();
                    break;
            }
        }
    }

    /**
     * Only delegates to the base dismissal.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * `callBackLongTime` receives the chosen epoch millis and the repeat index 0..4; `cancel` is
     * called after the dialog closes through its cancel button.
     */
    public interface PickTimeCallBack {
        void callBackLongTime(long time, int modeIndex);

        void cancel();
    }
}
