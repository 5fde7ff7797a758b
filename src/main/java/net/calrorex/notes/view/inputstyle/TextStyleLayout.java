/*
 * Toolbar row for character formatting in the note editor: four toggle icons (bold, italics,
 * underline, strikethrough), a background-color picker and a stepper over the
 * EditorConfig.FONT_SIZES table. User clicks go through onClick, which changes the icons and then
 * reports to the host, but only when setActivity has supplied a NoteEditActivity. applyStyle and
 * the public setters work the other way: they show an existing FontStyle on the icons and never
 * call the host. fontSizeIndex and backgroundColor hold the state that both directions share.
 */
package net.calrorex.notes.view.inputstyle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.richeditorlibrary.editor.FontStyle;

import util.ColorUtil;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import theme.ThemeManager;

import style.ColorChecker;
import style.FontSizeConfig;

import dialog.ColorPickerDialog;

import tool.notepad.notes.notebooks.R;

import config.EditorConfig;

public class TextStyleLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Shared, ordered size table; fontSizeIndex is a position in it, not a size.
     */
    private static final int[] fontSizes = EditorConfig.FONT_SIZES;
    /**
     * Protected so the subclass can reuse the font icon as its color button; here it is only
     * tinted and has no click listener.
     */
    protected ImageView fontView;
    /**
     * Host that receives change callbacks; it stays null until setActivity is called, and until
     * then clicks only update the icons.
     */
    protected BaseActivity activity;
    private ImageView boldView, italicsView, underlineView, deleteLineView;
    private ImageView fontBgColorView;
    private TextView fontSizeText;
    private ImageView fontLowView, fontHighView;
    /**
     * Start position in fontSizes; also the fallback whenever a size can't be found or the index
     * is out of range.
     */
    private int fontSizeIndex = 4;
    /**
     * Last color shown on the background icon; it is offered to the picker as its starting color.
     */
    private int backgroundColor;

    public TextStyleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextStyleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflates into this layout itself, so every findViewById below must run after this line.
        inflate(context, R.layout.layout_input_style_text_style, this);
        boldView = (ImageView) findViewById(R.id.bold);
        italicsView = (ImageView) findViewById(R.id.italics);
        underlineView = (ImageView) findViewById(R.id.underline);
        deleteLineView = (ImageView) findViewById(R.id.delete_line);
        fontBgColorView = (ImageView) findViewById(R.id.font_bg_color);
        fontView = (ImageView) findViewById(R.id.font);
        boldView.setOnClickListener(TextStyleLayout.this);
        italicsView.setOnClickListener(TextStyleLayout.this);
        underlineView.setOnClickListener(TextStyleLayout.this);
        deleteLineView.setOnClickListener(TextStyleLayout.this);
        fontBgColorView.setOnClickListener(TextStyleLayout.this);
        fontLowView = (ImageView) findViewById(R.id.font_low);
        fontHighView = (ImageView) findViewById(R.id.font_high);
        fontSizeText = (TextView) findViewById(R.id.font_size);
        fontLowView.setOnClickListener(this);
        fontHighView.setOnClickListener(this);
        int themeId = ThemeManager.getInstance().getCurrentTheme().getThemeColor();
        // Each toggle gets a color state list made from semi-transparent black 0x8a000000 and the
        // theme color, so its look follows setSelected.
        ImageViewCompat.setImageTintList(boldView, ColorUtil.createColorStateList(0x8a000000, themeId));
        ImageViewCompat.setImageTintList(italicsView, ColorUtil.createColorStateList(0x8a000000, themeId));
        ImageViewCompat.setImageTintList(underlineView, ColorUtil.createColorStateList(0x8a000000, themeId));
        ImageViewCompat.setImageTintList(deleteLineView, ColorUtil.createColorStateList(0x8a000000, themeId));
        // The color and font icons are not toggles, so they only get a plain filter.
        fontBgColorView.setColorFilter(0x8a000000);
        fontView.setColorFilter(0x8a000000);
        // Shows the size at the default index 4 until setFontSize or a click changes it.
        updateFontSizeText();
    }

    /**
     * Moves one step through fontSizes and clamps at both ends; e.g. at the last index an increase
     * leaves the index unchanged, so last equals fontSizeIndex and neither the label nor the host
     * is updated.
     */
    private void changeFontSize(boolean increase) {
        int last = fontSizeIndex;
        if (increase) {
            fontSizeIndex++;
            if (fontSizeIndex >= fontSizes.length - 1) {
                fontSizeIndex = fontSizes.length - 1;
            }
        } else {
            fontSizeIndex--;
            if (fontSizeIndex < 0) {
                fontSizeIndex = 0;
            }
        }
        if (last != fontSizeIndex) {
            updateFontSizeText();
            if (activity instanceof NoteEditActivity) {
                ((NoteEditActivity) activity).onFontSizeChanged(this, fontSizes[fontSizeIndex]);
            }
        }
    }

    /**
     * Flips the view's selected state and reports the new value; e.g. an unselected bold icon
     * becomes selected and the host gets style 0 with true.
     */
    private void toggleStyle(int style, View view) {
        view.setSelected(!view.isSelected());
        if (activity instanceof NoteEditActivity) {
            ((NoteEditActivity) activity).onTextStyleChanged(this, style, view.isSelected());
        }
    }

    private void updateFontSizeText() {
        int index = fontSizeIndex;
        // Guards the array read; an out-of-range index shows the entry at 4 without changing
        // fontSizeIndex.
        if (index < 0 || index >= fontSizes.length) {
            index = 4;
        }
        fontSizeText.setText(String.valueOf(fontSizes[index]));
    }

    public void applyStyle(FontStyle fontStyle) {
        setStyleSelected(0, fontStyle.bold);
        setStyleSelected(1, fontStyle.italic);
        setStyleSelected(2, fontStyle.underline);
        setStyleSelected(3, fontStyle.strikethrough);
        updateBackgroundColorIcon(fontStyle.backgroundColor);
        setFontSize(fontStyle.fontSize);
    }

    /**
     * Stores the color and picks the icon: the _w drawable with no filter when
     * ColorChecker.isWhite accepts it, otherwise the normal drawable tinted with the color, or
     * with the neutral gray when the color is Color.TRANSPARENT.
     */
    public void updateBackgroundColorIcon(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        fontBgColorView.clearColorFilter();
        if (ColorChecker.isWhite(backgroundColor)) {
            fontBgColorView.setImageResource(R.drawable.vector_font_bg_color_w);
        } else {
            fontBgColorView.setImageResource(R.drawable.vector_font_bg_color);
            if (backgroundColor != Color.TRANSPARENT) {
                fontBgColorView.setColorFilter(backgroundColor);
            } else {
                fontBgColorView.setColorFilter(0x8a000000);
            }
        }
    }

    /**
     * A size of 0 is replaced by FontSizeConfig's default before the lookup; a size that is not in
     * fontSizes falls back to index 4, so the label shows the fifth table entry.
     */
    public void setFontSize(int fontSize) {
        if (fontSize == 0) {
            fontSize = FontSizeConfig.getInstance().getDefaultFontSize();
        }
        int index = util.ArrayUtil.indexOf(fontSizes, fontSize);
        fontSizeIndex = index == -1 ? 4 : index;
        updateFontSizeText();
    }

    // 0: bold, 1: italics, 2: underline, 3: strikethrough
    public void setStyleSelected(int style, boolean selected) {
        ImageView view = null;
        switch (style) {
            case 0:
                view = boldView;
                break;
            case 1:
                view = italicsView;
                break;
            case 2:
                view = underlineView;
                break;
            case 3:
                view = deleteLineView;
                break;
        }
        // Codes outside 0–3 leave view null and are ignored.
        if (view != null) {
            view.setSelected(selected);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bold:
                toggleStyle(0, v);
                break;
            case R.id.italics:
                toggleStyle(1, v);
                break;
            case R.id.underline:
                toggleStyle(2, v);
                break;
            case R.id.delete_line:
                toggleStyle(3, v);
                break;
            case R.id.font_bg_color: {
                Context context = getContext();
                // Prefers the view's own context when it is a BaseActivity and falls back to the
                // activity set by setActivity; with neither, the click does nothing.
                BaseActivity baseActivity = this.activity;
                if (context instanceof BaseActivity) {
                    baseActivity = (BaseActivity) context;
                }
                if (baseActivity != null) {
                    new ColorPickerDialog(baseActivity, backgroundColor, new ColorPickerDialog.OnColorChangedListener() {
                        @Override
                        public void onColorChanged(int color) {
                            // The picked color goes through setTextBackgroundColor, so unlike
                            // applyStyle this path both redraws the icon and notifies the host.
                            backgroundColor = color;
                            setTextBackgroundColor(backgroundColor);
                        }
                    }).show();
                }
                break;
            }
            case R.id.font_high:
                changeFontSize(true);
                break;
            case R.id.font_low:
                changeFontSize(false);
                break;
            default:
        }
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Used by the picker: updates the icon first, then tells a NoteEditActivity host.
     */
    public void setTextBackgroundColor(int backgroundColor) {
        updateBackgroundColorIcon(backgroundColor);
        if (activity instanceof NoteEditActivity) {
            ((NoteEditActivity) activity).onTextBackgroundColorChanged(this, backgroundColor);
        }
    }
}
