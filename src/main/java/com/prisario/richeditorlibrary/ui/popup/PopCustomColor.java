/*
 * A popup for choosing the drawing brush color, shown above an anchor view while the activity
 * window is dimmed. A color picker and six swatches of recently used colors both push their choice
 * straight to FragmentDraw. Recent colors are kept in preferences as a semicolon-separated list of
 * hex strings. initData reads that list to tint the swatches, and dismiss puts the color last
 * chosen in the picker in front and saves the first six back.
 */
package com.prisario.richeditorlibrary.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prisario.richeditorlibrary.ui.fragment.FragmentDraw;
import com.prisario.richeditorlibrary.util.ColorUtil;
import com.prisario.richeditorlibrary.util.ObjectUtils;
import com.lb.library.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.view.colorpicker.ColorPickerView;
import net.calrorex.notes.view.colorpicker.OnColorChangeListener;

import tool.notepad.notes.notebooks.R;

/**
 *Custom brush colors
 */
public class PopCustomColor extends PopupWindow implements View.OnClickListener {
    private View parentView;
    private ImageView ivClose;
    private FragmentDraw fragmentDraw;
    private Activity mActivity;
    private ColorPickerView colorPickerView;
    /**
     * Last color from the picker; it stays 0 until the picker reports a change, and updateColor
     * treats 0 as no pick.
     */
    private int currentColor;
    /**
     * Measured content height, used by showUp to place the popup above its anchor.
     */
    private int popupHeight;
    private RadioGroup mRadioGroup;
    /**
     * Recent colors as hex strings, most recent first; the entry at index i backs swatch i.
     */
    List<String> colors;

    public PopCustomColor(Activity parent, FragmentDraw fragmentDraw) {
        super(parent);
        this.mActivity = parent;
        this.fragmentDraw = fragmentDraw;
        // initView must run first, because initData uses the radio group and picker and
        // setPopConfig measures the inflated view.
        initView(parent);
        initData();
        setPopConfig();
    }

    private void initView(Context mContext) {
        parentView = View.inflate(mContext, R.layout.layout_pen_paint_color_select, null);
        mRadioGroup = parentView.findViewById(R.id.pen_paint_color);
        ivClose = parentView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        setContentView(parentView);
        colorPickerView = parentView.findViewById(R.id.cv_color);
        colorPickerView.setOnColorChangeListener(new OnColorChangeListener() {
            @Override
            public void colorChanged(int color) {
                fragmentDraw.setCurrentColor(color);
                currentColor = color;
            }

        });
    }

    private void initData() {
        String colorData = PreferenceUtil.getCurrentUsedColorNum(mActivity);
        colors = new ArrayList<>();
        String[] splite = colorData.split(";");
        // Empty pieces, such as the one after a trailing separator, are skipped.
        for (String s : splite) {
            if (!ObjectUtils.isEmpty(s)) {
                colors.add(s);
            }
        }

        // Each of the first six children of the radio group is a FrameLayout wrapping its
        // RadioButton at index 0.
        for (int i = 0; i < 6; i++) {
            FrameLayout frameLayout = (FrameLayout) mRadioGroup.getChildAt(i);
            RadioButton radioButton = (RadioButton) frameLayout.getChildAt(0);
            if (colors.size() > i && !ObjectUtils.isEmpty(colors.get(i))) {
                Drawable drawable5 = radioButton.getBackground();
                // MULTIPLY tints the swatch's background with the stored color.
                drawable5.setColorFilter(ColorUtil.hex2Int(colors.get(i)), PorterDuff.Mode.MULTIPLY);
            } else {
                // Slots without a stored color are hidden but keep their space in the row.
                radioButton.setVisibility(View.INVISIBLE);
            }
            radioButton.setOnClickListener(this);
        }
        // The picker starts on the most recent color.
        if (colors.size() > 0) {
            colorPickerView.initColor(ColorUtil.hex2Int(colors.get(0)));
            colorPickerView.setColorPreview(ColorUtil.hex2Int(colors.get(0)));
        }
    }

    private void setPopConfig() {
        // Leaves 40 pixels of horizontal margin against the screen width.
        this.setWidth(ScreenUtils.getScreenWidth(mActivity) - 40);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.dialog_background_trantle));

        // Measuring here gives the content height before the popup is first shown.
        parentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        this.popupHeight = parentView.getMeasuredHeight();
    }

    public void showUp(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // With TOP gravity, the y offset is the anchor's top on screen minus the popup height, so
        // the popup ends where the anchor begins. For example, an anchor at 1500 and a height of
        // 600 place the popup at 900.
        showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] - popupHeight);

        setBackgroundAlpha(0.8f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores the window alpha first, then saves recent colors, then lets the picker save its
        // own data.
        setBackgroundAlpha(1.0f);
        updateColor();
        colorPickerView.saveOprationData();
    }

    protected void setBackgroundAlpha(float bgAlpha) {
        Window window = mActivity.getWindow();
        // The alpha set below applies to the whole activity window; showUp lowers it to 0.8 and
        // dismiss restores 1.0.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }

    private void updateColor() {
        // A color whose int value is 0 cannot be told apart from no pick, so it is not saved.
        if (currentColor != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            colors.add(0, ColorUtil.int2Hex(currentColor));
            // Joins the first six entries, with a separator after each of the first five. With
            // [a,b,c,d,e,f] and new x, the result is x;a;b;c;d;e. With only [a], it is x;a; and
            // initData skips the trailing empty piece.
            for (int i = 0; i < colors.size(); i++) {
                if (i < 6) {
                    stringBuilder.append(colors.get(i));
                    if (i < 5) {
                        stringBuilder.append(";");
                    }
                }
            }
            PreferenceUtil.setCurrentUsedColorNum(mActivity, stringBuilder.toString());
        }
    }


    private void updateViewStatus(int id) {
        // Maps each swatch ID to its index in colors; IDs without a case, such as
        // layout_draw_choose, change no color.
        mRadioGroup.clearCheck();
        switch (id) {
            case R.id.item_one:
                fragmentDraw.setCurrentColor(ColorUtil.hex2Int(colors.get(0)));
                break;
            case R.id.item_two:
                fragmentDraw.setCurrentColor(ColorUtil.hex2Int(colors.get(1)));
                break;
            case R.id.item_three:
                fragmentDraw.setCurrentColor(ColorUtil.hex2Int(colors.get(2)));
                break;
            case R.id.item_four:
                fragmentDraw.setCurrentColor(ColorUtil.hex2Int(colors.get(3)));
                break;
            case R.id.item_five:
                fragmentDraw.setCurrentColor(ColorUtil.hex2Int(colors.get(4)));
                break;
            case R.id.item_six:
                fragmentDraw.setCurrentColor(ColorUtil.hex2Int(colors.get(5)));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_one:
            case R.id.item_two:
            case R.id.item_three:
            case R.id.item_four:
            case R.id.item_five:
            case R.id.item_six:
            case R.id.layout_draw_choose:

                // Swatches sit inside FrameLayouts rather than directly in the RadioGroup, so the
                // other buttons are unchecked by hand.
                for (int i = 0; i < 6; i++) {
                    FrameLayout frameLayout = (FrameLayout) mRadioGroup.getChildAt(i);
                    RadioButton radioButton = (RadioButton) frameLayout.getChildAt(0);
                    if (radioButton != v) {
                        radioButton.setChecked(false);
                    }
                }
                updateViewStatus(v.getId());
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }
}
