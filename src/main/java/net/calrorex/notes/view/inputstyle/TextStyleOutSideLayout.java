/*
 * Variant of the text style bar that adds a font-color button and hides the style divider. The
 * inherited font icon becomes clickable and shows the current fontColor. Clicks on it are passed
 * with that color to a NoteEditActivity host, while every other click goes to the parent handler.
 */
package net.calrorex.notes.view.inputstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.richeditorlibrary.editor.FontStyle;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import style.ColorChecker;

import tool.notepad.notes.notebooks.R;

public class TextStyleOutSideLayout extends TextStyleLayout {

    protected View fontSizeLayout;
    private int fontColor;

    public TextStyleOutSideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextStyleOutSideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The parent never listens to the font icon, so this line is what makes it a button.
        fontView.setOnClickListener(this);
        fontView.setImageResource(R.drawable.vector_font_color);
        fontSizeLayout = findViewById(R.id.font_size_layout);
        fontSizeLayout.setBackgroundResource(R.drawable.shape_font_size_bg_gray);
        findViewById(R.id.style_divider).setVisibility(GONE);
    }

    @Override
    public void applyStyle(FontStyle fontStyle) {
        super.applyStyle(fontStyle);
        updateFontColorIcon(fontStyle.fontColor);
    }

    /**
     * Same icon logic as the background color, except that ColorChecker.isDefaultColor, rather
     * than Color.TRANSPARENT, selects the neutral gray filter.
     */
    public void updateFontColorIcon(int color) {
        this.fontColor = color;
        fontView.clearColorFilter();
        if (ColorChecker.isWhite(color)) {
            fontView.setImageResource(R.drawable.vector_font_color_w);
        } else {
            fontView.setImageResource(R.drawable.vector_font_color);
            if (!ColorChecker.isDefaultColor(color)) {
                fontView.setColorFilter(color);
            } else {
                fontView.setColorFilter(0x8a000000);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handled before super, whose switch has no case for this id.
        if (v.getId() == R.id.font) {
            if (activity instanceof NoteEditActivity) {
                ((NoteEditActivity) activity).onFontColorClick(this, fontColor);
            }
        } else {
            super.onClick(v);
        }
    }
}
