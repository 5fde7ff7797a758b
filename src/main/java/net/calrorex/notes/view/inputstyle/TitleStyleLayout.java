/*
 * Row of four heading presets (title, headline, subtitle, subtitle 1) in the note editor. A click
 * selects one preset, deselects the others and reports its type number to a NoteEditActivity host
 * set through setActivity. applyStyle and setTitleStyle go the other way: they derive the type
 * from a FontStyle and only update the selection, so showing the current style never triggers a
 * callback.
 */
package net.calrorex.notes.view.inputstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.richeditorlibrary.editor.FontStyle;

import util.ColorUtil;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import theme.ThemeManager;

import tool.notepad.notes.notebooks.R;

public class TitleStyleLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Stays null until setActivity; until then clicks only change the selection.
     */
    private BaseActivity activity;
    private TextView titleView, headlineView, subtitleView, subtitle1View;

    public TitleStyleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleStyleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.layout_input_style_title_style, this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setOnClickListener(TitleStyleLayout.this);
        headlineView = (TextView) findViewById(R.id.headline);
        headlineView.setOnClickListener(TitleStyleLayout.this);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        subtitleView.setOnClickListener(TitleStyleLayout.this);
        subtitle1View = (TextView) findViewById(R.id.subtitle_1);
        subtitle1View.setOnClickListener(TitleStyleLayout.this);
        int themeId = ThemeManager.getInstance().getCurrentTheme().getThemeColor();
        // Each label gets a state list built from opaque black and the theme color, so its text
        // color follows its selected state.
        titleView.setTextColor(ColorUtil.createColorStateList(0xFF000000, themeId));
        headlineView.setTextColor(ColorUtil.createColorStateList(0xFF000000, themeId));
        subtitleView.setTextColor(ColorUtil.createColorStateList(0xFF000000, themeId));
        subtitle1View.setTextColor(ColorUtil.createColorStateList(0xFF000000, themeId));
    }

    // 1: title, 2: headline, 3: subtitle, 4: subtitle 1
    private void selectTitleStyle(int type, boolean b) {
        // Exactly one view is selected for types 1–4; any other number clears all four.
        titleView.setSelected(type == 1);
        headlineView.setSelected(type == 2);
        subtitleView.setSelected(type == 3);
        subtitle1View.setSelected(type == 4);
        // b separates user clicks (true, host notified) from programmatic updates (false).
        if (b) {
            if (activity instanceof NoteEditActivity) {
                ((NoteEditActivity) activity).onTitleStyleChanged(this, type);
            }
        }
    }

    public void applyStyle(FontStyle fontStyle) {
        // Non-bold text always maps to type 1. Bold text picks the preset by size: 14→3, 20→4,
        // 30→2, and any other size gives 1; e.g. bold at size 20 selects subtitle 1.
        int type = 1;
        if (fontStyle.bold) {
            switch (fontStyle.fontSize) {
                case 14:
                    type = 3;
                    break;
                case 20:
                    type = 4;
                    break;
                case 30:
                    type = 2;
                    break;
                default:
                    type = 1;
            }
        }
        setTitleStyle(type);
    }

    public void setTitleStyle(int type) {
        selectTitleStyle(type, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
                selectTitleStyle(1, true);
                break;
            case R.id.headline:
                selectTitleStyle(2, true);
                break;
            case R.id.subtitle:
                selectTitleStyle(3, true);
                break;
            case R.id.subtitle_1:
                selectTitleStyle(4, true);
                break;
            default:
        }
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }
}
