/*
 * Lets the user pick the editor's item height with a seek bar and previews it as extra line
 * spacing on a repeated sample text. The bar's 0 to 100 range maps linearly onto heights of 1 to
 * 11 sp. The stored height sets the starting position, and every move updates both a percentage
 * label and the preview. Save writes the height and the label text to preferences and notifies the
 * listener, while cancel closes without writing anything.
 */
package net.calrorex.notes.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.ijoysoftlib.util.ThemeManager;
import com.lb.library.DensityUtils;

import net.calrorex.notes.Interface.SetAdjustListener;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.base.BaseDialog;

import tool.notepad.notes.notebooks.R;

public class DialogSetFontDivider extends BaseDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private TextView fontText;
    private SeekBar fontSeek;
    private TextView fontPercent;
    private TextView cancelBtn;
    private TextView saveBtn;
    private float defaultSize = 2;
    private float minSize = 1;
    private float maxSize = 11;
    // 每sp对应的进度格数
    private float rate;
    private float firstProgress;
    private SetAdjustListener mListener;

    public DialogSetFontDivider(Activity context, SetAdjustListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_font_size, null);
        setContentView(view);
        view.setBackground(ThemeManager.getInstance().isNight() ? mActivity.getResources().getDrawable(R.drawable.shape_dialog_fragment_night_bg) :
                mActivity.getResources().getDrawable(R.drawable.shape_dialog_fragment_bg));
        ThemeManager.getInstance().initViewColorByTheme(view);
        // 对话框标题
        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        dialogTitle.setText(mActivity.getResources().getString(R.string.setting_item_height));

        fontText = view.findViewById(R.id.font_text);
        String tip = mActivity.getResources().getString(R.string.adjust_item_height_tip);
        // Repeating the tip six times gives the scrollable sample enough lines for the spacing
        // change to be visible.
        String tipStr = tip + tip + tip + tip + tip + tip;
        fontText.setText(tipStr);
        fontText.setMovementMethod(ScrollingMovementMethod.getInstance());
        cancelBtn = view.findViewById(R.id.cancel_btn);
        saveBtn = view.findViewById(R.id.save_btn);
        fontSeek = view.findViewById(R.id.font_progress);
        fontPercent = view.findViewById(R.id.font_percent);

        saveBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        fontSeek.setOnSeekBarChangeListener(this);
        fontSeek.setMax(100);

        // With a max of 100 and a 1 to 11 sp range this is 10. firstProgress is then 100 - (2 - 1)
        // * 10 = 90, so the label reads 90 + progress, and the default height of 2 sp (progress
        // 10) shows 100%.
        rate = fontSeek.getMax() / (maxSize - minSize);
        firstProgress = (fontSeek.getMax() - (defaultSize - minSize) * rate);

        float currentHeight = PreferenceUtil.getEditorItemHeightFValue(mActivity);
        // Example: a stored height of 3.5 gives (3.5 - 1) * 10 = 25, labelled 115%; the int cast
        // drops any fraction of a step.
        int progress = (int) ((currentHeight - minSize) * rate);
        fontSeek.setProgress(progress);

        // The label is also set here because setProgress raises no change callback when the value
        // already equals the bar's current progress, such as 0.
        fontPercent.setText((int) (firstProgress + fontSeek.getProgress()) + "%");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                break;
            case R.id.save_btn:
                // Converts progress back to a height in sp: progress 25 gives 1 + 25 / 10 = 3.5.
                float percent = minSize + fontSeek.getProgress() / rate;
                PreferenceUtil.setEditorItemHeightFValue(mActivity, percent);
                PreferenceUtil.setEditorItemHeightPercent(mActivity, fontPercent.getText().toString());
                if (mListener != null)
                    mListener.adjustDivider();
                break;
            default:
                return;
        }
        this.dismiss();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fontPercent.setText((int) (firstProgress + progress) + "%");
        float size = minSize + fontSeek.getProgress() / rate;
        // The preview adds the chosen height, converted from sp to pixels, as extra spacing with a
        // multiplier of 1.
        fontText.setLineSpacing(DensityUtils.sp2px(mActivity, size), 1);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
