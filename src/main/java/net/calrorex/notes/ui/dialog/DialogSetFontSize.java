/*
 * Lets the user pick the editor font size with a seek bar, previewing the tip text at the chosen
 * size beside a percentage label. Each progress change maps the bar back to a point size, snaps it
 * to the nearest preset in NoteFontSizeResources and stores that preset's index right away, so the
 * saved size changes while dragging. Save tells the listener to apply it; both buttons then write
 * originalIndex back and dismiss, which undoes the drag on Cancel but keeps it on Save, because
 * Save first rereads the index.
 */
package net.calrorex.notes.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lb.library.DensityUtils;

import net.calrorex.notes.Interface.SetAdjustListener;
import net.calrorex.notes.model.color.ResourceParser.NoteFontSizeResources;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.base.BaseDialog;

import tool.notepad.notes.notebooks.R;

public class DialogSetFontSize extends BaseDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private TextView title;
    private TextView cancelBtn, saveBtn, fontText;
    private SeekBar fontSeek;
    private TextView fontPercent;

    private SetAdjustListener mListener;

    /**
     * minSize and maxSize are the point sizes at the two ends of the bar; defaultSize only fixes
     * where the percentage label reads about 100.
     */
    private float minSize = 9;
    private float maxSize = 28;
    private float defaultSize = 16;
    private float rate;
    private float firstProgress;
    private int originalIndex;

    public DialogSetFontSize(Activity activity, SetAdjustListener listener) {
        super(activity);
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        @SuppressLint("InflateParams") View v = LayoutInflater.from(mActivity).inflate(R.layout.dialog_font_size, null);
        setContentView(v);

        boolean isNight = PreferenceUtil.getKeyNightMode(mActivity);

        v.setBackground(isNight ? mActivity.getResources().getDrawable(R.drawable.shape_dialog_bg_night) : mActivity.getResources().getDrawable(R.drawable.shape_dialog_bg_day));


        title = v.findViewById(R.id.dialog_title);
        title.setText(mActivity.getResources().getString(R.string.adjust_font_size));


        fontText = v.findViewById(R.id.font_text);
        fontText.setText(mActivity.getResources().getString(R.string.adjust_font_tip));
        fontText.setMovementMethod(ScrollingMovementMethod.getInstance());


        cancelBtn = v.findViewById(R.id.cancel_btn);
        saveBtn = v.findViewById(R.id.save_btn);

        fontSeek = v.findViewById(R.id.font_progress);
        fontPercent = v.findViewById(R.id.font_percent);

        saveBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        fontSeek.setOnSeekBarChangeListener(this);


        fontSeek.setMax(100);//设置进度条的最大值
        // With a max of 100 this is 100 / 19, about 5.26 progress units per point.
        rate = fontSeek.getMax() / (maxSize - minSize);//每一单位字号对应的进度值
        // 100 - 7 * 5.26 gives about 63.16.
        firstProgress = fontSeek.getMax() - (defaultSize - minSize) * rate;// 默认字号在进度条上对应的偏移量
        // Read before setProgress below, because that call fires onProgressChanged, which can
        // overwrite the stored index while snapping.
        originalIndex = PreferenceUtil.getEditorFontSizeValue(mActivity);
        // The cast truncates: a 16-point preset gives 7 * 5.26 = 36.84, so progress 36 and a label
        // of 99%.
        fontSeek.setProgress((int) ((NoteFontSizeResources.getFontSizeResource(PreferenceUtil.getEditorFontSizeValue(mActivity)) - minSize) * rate));//设置Progress的值
        // Set here as well because setProgress does not notify when the value is unchanged, e.g. a
        // 9-point size maps to progress 0.
        fontPercent.setText((int) (firstProgress + fontSeek.getProgress()) + "%");


        int mIntcolor = isNight ? Color.WHITE : Color.BLACK;
        fontPercent.setTextColor(mIntcolor);
        title.setTextColor(mIntcolor);
        fontText.setTextColor(isNight ? Color.WHITE : Color.BLACK);
    }


    @Override
    public void onClick(View v) {
        // Save has no break and runs on into the Cancel branch, so both end in the same write.
        switch (v.getId()) {
            case R.id.save_btn:
                if (mListener != null) {
                    mListener.adjustFontSize();
                }
                // Rereading makes the write below keep the snapped index instead of rolling it
                // back.
                originalIndex = PreferenceUtil.getEditorFontSizeValue(mActivity);
                // 保存后同样关闭对话框
            case R.id.cancel_btn:
                // On Cancel this restores the index read in onCreate, undoing every snap saved
                // while dragging.
                PreferenceUtil.setEditorFontSizeValue(mActivity, originalIndex);
                dismiss();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Offset by firstProgress, so progress 0 reads 63% and 100 reads 163%.
        fontPercent.setText((int) (firstProgress + progress) + "%");
        if (rate != 0) {
            // Dragging maps progress back to a point size and snaps it to a preset step;
            // getApproachValue also saves that step's index as the editor font size; Cancel
            // restores the index that was saved when the dialog opened.
            fontText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(mActivity, getApproachValue(fontSeek.getProgress() / rate + minSize)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Returns the preset size nearest to value and saves its index as a side effect; the result is
     * read back from the stored preference, so both stay in step.
     */
    public int getApproachValue(float value) {
        int index = 0;
        if (value <= NoteFontSizeResources.getFontSizeResource(index)) {
            PreferenceUtil.setEditorFontSizeValue(mActivity, index);
            return NoteFontSizeResources.getFontSizeResource(PreferenceUtil.getEditorFontSizeValue(mActivity));
        }
        if (value >= NoteFontSizeResources.getFontSizeResource(NoteFontSizeResources.FONT_SIZE_RESOURCES.length - 1)) {
            index = NoteFontSizeResources.FONT_SIZE_RESOURCES.length - 1;
            PreferenceUtil.setEditorFontSizeValue(mActivity, index);
            return NoteFontSizeResources.getFontSizeResource(PreferenceUtil.getEditorFontSizeValue(mActivity));
        }
        // Walks adjacent preset pairs; the first pair that brackets value decides, and if none
        // does the stored index is left unchanged.
        for (int i = 0; i < NoteFontSizeResources.FONT_SIZE_RESOURCES.length - 1; ++i) {
            // 值落在相邻两档之间时，保存与其最接近的一档
            if (value <= NoteFontSizeResources.getFontSizeResource(i + 1) && value >= NoteFontSizeResources.getFontSizeResource(i) && value <= NoteFontSizeResources.getFontSizeResource(i + 1)) {
                // Ties go to the lower preset because the test is strict: if the neighbours were
                // 14 and 18, 16 would save 14, while 16.5, being 2.5 above and 1.5 below, would
                // save 18.
                if ((value - NoteFontSizeResources.getFontSizeResource(i)) > (NoteFontSizeResources.getFontSizeResource(i + 1) - value)) {
                    PreferenceUtil.setEditorFontSizeValue(mActivity, i + 1);
                    break;
                } else {
                    PreferenceUtil.setEditorFontSizeValue(mActivity, i);
                    break;
                }
            }
        }
        return NoteFontSizeResources.getFontSizeResource(PreferenceUtil.getEditorFontSizeValue(mActivity));
    }
}
