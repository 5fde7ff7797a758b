/*
 * Shows seven preset text-colour swatches and a custom-colour button, highlights the one that
 * matches the current colour, and reports picks to the host. A preset tap goes through
 * setTextColorIndex, which stores the palette colour, moves the highlight and dispatches it. The
 * custom button opens ColorPickerDialog, dispatches each picked colour, and re-derives the
 * highlight when the dialog closes. Styles arriving through updateFromFontStyle go through
 * setColor, which only moves the highlight and dispatches nothing. Colours are dispatched only to
 * a host that is a NoteEditActivity.
 */
package net.calrorex.notes.view.inputstyle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.richeditorlibrary.editor.FontStyle;

import res.DrawableLoader;

import utils.ArrayUtils;
import utils.SelectorUtils;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import common.ColorChecker;

import dialog.ColorPickerDialog;

import tool.notepad.notes.notebooks.R;

import data.ColorPalette;

/**
 * 富文本编辑器中用于设置字体颜色的交互视图。
 * 提供预设颜色选项以及自定义颜色入口。
 */
public class TextColorLayout extends LinearLayout implements View.OnClickListener {

    /**
     * 自定义颜色按钮背景所用的扫描渐变色带颜色。
     */
    public static final int[] presetColors = new int[]{
            -324369, -76262, -14090732, -16319503, -10972674, -257560, -324369
    };

    /**
     * 预设颜色值数组，点击对应选项时作为文字颜色下发。
     */
    private final int[] colorValues = ColorPalette.textColors;

    // --- 7 个预设颜色控件句柄 ---
    private AppCompatImageView colorView1;

    /**
     * Palette index n-1 belongs to colorViewN, both for tinting and for tap handling.
     */
    private AppCompatImageView colorView2;
    private AppCompatImageView colorView3;
    private AppCompatImageView colorView4;
    private AppCompatImageView colorView5;
    private AppCompatImageView colorView6;
    private AppCompatImageView colorView7;

    /**
     * 第 8 个点击按钮（自定义颜色），点击时弹出颜色选择对话框。
     */
    private ImageView customColorView;

    /**
     * 宿主 Activity。用于弹出自定义颜色对话框及接收选色结果。
     */
    private BaseActivity activity;

   
    /**
     * 构造函数。
     *
     * @param context 上下文。
     * @param attrs   XML 属性集合。
     */
    public TextColorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 完整构造函数。初始化各颜色选项及自定义颜色按钮的显示。
     *
     * @param context  上下文。
     * @param attrs    XML 属性集合。
     * @param defStyle 默认样式。
     */
    public TextColorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 在代码中设置LinearLayout的属性
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // 内联布局，与XML一致
        View.inflate(context, R.layout.layout_input_style_text_color, this);

        /* 初始化 7 个显式颜色控件句柄并拦截点击事件 */
        colorView1 = findViewById(R.id.color_1);
        colorView1.setOnClickListener(this);
        colorView2 = findViewById(R.id.color_2);
        colorView2.setOnClickListener(this);
        colorView3 = findViewById(R.id.color_3);
        colorView3.setOnClickListener(this);
        colorView4 = findViewById(R.id.color_4);
        colorView4.setOnClickListener(this);
        colorView5 = findViewById(R.id.color_5);
        colorView5.setOnClickListener(this);
        colorView6 = findViewById(R.id.color_6);
        colorView6.setOnClickListener(this);
        colorView7 = findViewById(R.id.color_7);
        colorView7.setOnClickListener(this);

        // The custom button uses selection index 7, one past the seven presets.
        customColorView = findViewById(R.id.color_custom);
        customColorView.setOnClickListener(this);
        
        // 为前 6 个控件着色，第 7 个使用白色选择器图片
        colorView1.setColorFilter(colorValues[0]);
        colorView2.setColorFilter(colorValues[1]);
        colorView3.setColorFilter(colorValues[2]);
        colorView4.setColorFilter(colorValues[3]);
        colorView5.setColorFilter(colorValues[4]);
        colorView6.setColorFilter(colorValues[5]);
        // The seventh swatch shows its own image instead of a tint, yet still maps to palette
        // index 6 when tapped.
        colorView7.setImageResource(R.drawable.font_color_selector_white);

        // 构建 GradientDrawable 作为彩虹背景，并与前景指示 Drawable 组合成 LayerDrawable
        GradientDrawable backDrawable = new GradientDrawable();
        // A sweep gradient runs around the oval. presetColors starts and ends with the same value,
        // so the band has no seam where the sweep wraps around.
        backDrawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
        backDrawable.setShape(GradientDrawable.OVAL);
        backDrawable.setColors(presetColors);

        Drawable foreDrawable = DrawableLoader.getDrawable(context, R.drawable.font_color_select_custom);
        Drawable[] layers = new Drawable[]{backDrawable, foreDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(layers);

        // 组合成普通/选中两种状态的 Drawable
        Drawable pressDrawable = SelectorUtils.createSelector(backDrawable, layerDrawable, null);
        // In the normal state only the gradient shows; when selected, the foreground indicator is
        // drawn over it.
        customColorView.setImageDrawable(pressDrawable);
    }

    private void dispatchColor(int color) {
        // A host of any other type receives nothing.
        if (activity instanceof NoteEditActivity) {
            ((NoteEditActivity)activity).onTextColorSelected(this, color);
        }
    }

    private void setSelectedColor(int selectIndex) {
        // For indexes 0 to 7 exactly one of the eight views is selected; any other index, such as
        // -1, clears them all.
        colorView1.setSelected(selectIndex == 0);
        colorView2.setSelected(selectIndex == 1);
        colorView3.setSelected(selectIndex == 2);
        colorView4.setSelected(selectIndex == 3);
        colorView5.setSelected(selectIndex == 4);
        colorView6.setSelected(selectIndex == 5);
        colorView7.setSelected(selectIndex == 6);
        customColorView.setSelected(selectIndex == 7);
    }

    private void setTextColorIndex(int colorIndex) {
        // An index outside the palette is ignored completely: no state change and no dispatch.
        if (colorIndex >= 0 && colorIndex < colorValues.length) {
            selectedColor = colorValues[colorIndex];

            setSelectedColor(colorIndex);

            dispatchColor(selectedColor);
        }

    }

    // 当前选中的颜色值。
    private int selectedColor;
    /**
     * 根据字体样式中的文字颜色刷新选中状态。
     *
     * @param fontStyle 当前字体样式
     */
    public void updateFromFontStyle(FontStyle fontStyle) {
        // This only syncs the highlight; no colour is sent back to the host.
        setColor(fontStyle.textColor);
    }

    public void setColor(int color) {
        selectedColor = color;
        // Trace: a palette colour gives its own index. White then forces 6, and the default colour
        // forces 0, overriding the lookup. Any other colour not found (-1) selects the custom
        // button, index 7.
        int drawablesColorIndex = ArrayUtils.indexOf(colorValues, color);

        if (ColorChecker.isWhite(color)) {
            drawablesColorIndex = 6;
        } else if (ColorChecker.isDefaultColor(color)) {
            drawablesColorIndex = 0;
        }

        setSelectedColor(drawablesColorIndex == -1 ? 7 : drawablesColorIndex);
    }

    /**
     * 点击预设颜色时选中并下发该颜色，点击自定义按钮时弹出颜色选择对话框。
     *
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // 预设颜色按钮对应其在颜色数组中的索引
        int viewIndex = 0;

        switch (v.getId()) {
            case R.id.color_1:
                viewIndex = 0;
                break;
            case R.id.color_2:
                viewIndex = 1;
                break;
            case R.id.color_3:
                viewIndex = 2;
                break;
            case R.id.color_4:
                viewIndex = 3;
                break;
            case R.id.color_5:
                viewIndex = 4;
                break;
            case R.id.color_6:
                viewIndex = 5;
                break;
            case R.id.color_7:
                viewIndex = 6;
                break;
            case R.id.color_custom:
                // The dialog starts from the last selected colour and uses the stored activity as
                // its host.
                ColorPickerDialog colorDialog = new ColorPickerDialog(activity, selectedColor, new ColorPickerDialog.Callback() {
                    @Override
                    public void onColorSelected(int i) {
                        // Each pick is dispatched immediately, while the highlight waits until the
                        // dialog is dismissed.
                        selectedColor = i;
                        dispatchColor(selectedColor);
                    }

                    @Override
                    public void onDismiss() {
                        // On dismiss, the final colour is mapped back onto the swatches, so a
                        // non-palette colour lights the custom button.
                        setColor(selectedColor);
                    }
                });
                colorDialog.show();
                return;
            // Clicks from any other view are ignored.
            default:
                return;
        }
        // Reached only for the seven preset swatches.
        setTextColorIndex(viewIndex);
    }

    /**
     * 记录宿主 Activity，用于弹出自定义颜色对话框。
     * @param activity 宿主 Activity
     */
    public void setActivity(BaseActivity activity) {
        // The activity is also the only target of dispatchColor, so without it colour picks go
        // nowhere.
        this.activity = activity;
    }

}
