/*
 * Keeps rich formatting as spans on the editable text. Bold, italic, underline and strikethrough
 * toggles, plus size and color values, are applied to the selection through SpanUtils, and each
 * such call then goes through notifySpanChanged to set the update flag and call the span listener.
 * getFontStyle reads the spans at the cursor, or across the selection, back into a FontStyle.
 * Emoji, links and inserted text go in at the selection start, and setText passes incoming text
 * through TextProcessor first. A checked state covers the whole text with checked color and
 * strikethrough spans, and a paste flag stays set until setPasteAction clears it.
 */
package com.prisario.richeditorlibrary.editor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import com.prisario.richeditorlibrary.editor.FontStyle;
import com.prisario.richeditorlibrary.editor.RichMovementMethod;
import com.prisario.richeditorlibrary.editor.SpanUtils;
import com.prisario.richeditorlibrary.editor.TextAlign;
import com.prisario.richeditorlibrary.editor.span.BoldStyleSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedColorSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedStrikethroughSpan;
import com.prisario.richeditorlibrary.editor.span.CustomStrikethroughSpan;
import com.prisario.richeditorlibrary.editor.span.CustomURLSpan;
import com.prisario.richeditorlibrary.editor.span.CustomUnderlineSpan;
import com.prisario.richeditorlibrary.editor.span.FontBgColorSpan;
import com.prisario.richeditorlibrary.editor.span.FontColorSpan;
import com.prisario.richeditorlibrary.editor.span.FontSizeSpan;
import com.prisario.richeditorlibrary.editor.span.ICheckedSpan;
import com.prisario.richeditorlibrary.editor.span.ItalicStyleSpan;
import com.prisario.richeditorlibrary.model.emoji.EmojiPreset;

import emoji.TextProcessor;
import emoji.EmojiDrawableSpan;

import utils.StringUtils;
import utils.DensityUtils;
import utils.LogUtil;

import config.FontSizeConfig;

public class RichEditText extends AppCompatEditText {

    /**
     * Null until a setTextAlign overload matches a known value; getFontStyle copies it as is.
     */
    private TextAlign textAlign;
    /**
     * Mirrors whether the checked spans are on the text; setChecked compares against it to skip
     * repeated calls.
     */
    private boolean checked;
    private OnSelectionChangedListener onSelectionChangedListener;
    /**
     * Set by notifySpanChanged and cleared only through setSpanUpdated, so it reports any style
     * change since a caller last reset it.
     */
    private boolean spanUpdated;
    private OnSpanChangedListener onSpanChangedListener;

    /**
     * Set by insertText and by the context-menu paste; nothing in this class resets it except
     * setPasteAction.
     */
    private boolean pasteAction;

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

    }

    /**
     * Moves the cursor past the last character before focus is requested, so the view gains focus
     * with the caret at the end.
     */
    public void focusAtEnd() {
        setSelection(length());
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * Builds a string of the preset's unicode text with an EmojiDrawableSpan over its full length,
     * so the drawable is drawn in place of those characters, then inserts it at the selection
     * start. Any exception is logged and swallowed, leaving the text unchanged.
     */
    public void insertEmoji(EmojiPreset emojiPreset) {
            try {
                int index = getSelectionStart();
                // A selection start of -1 means there is no cursor, so nothing is inserted.
                if (index == -1) {
                    return;
                }
                Editable text = getText();
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), emojiPreset.getEmojiResId(), null);
                // If the drawable resource cannot be loaded, no text is inserted at all.
                if (drawable != null) {
                    SpannableString spannableString = new SpannableString(emojiPreset.getUnicode());
                    EmojiDrawableSpan emojiDrawableSpan = new EmojiDrawableSpan(drawable, emojiPreset.getEmojiResId());
                    spannableString.setSpan(emojiDrawableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.insert(index, spannableString);
                }
            }catch (Exception e){
                LogUtil.error("myout", "insertEmoji.err = "+e.toString());
            }
    }

    /**
     * An empty display text falls back to the url itself. The new link goes in at the selection
     * start, but when that position touches or lies inside an existing URLSpan, a space is
     * inserted between the two links.
     */
    public void insertLink(String text, String url) {
        if (StringUtils.isEmpty(text)) {
            text = url;
        }
        SpannableString ss = new SpannableString(text);
        CustomURLSpan span = new CustomURLSpan(url);
        ss.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int index = getSelectionStart();
        // A missing (-1) or out-of-range cursor is clamped to 0, so the link lands at the very
        // start.
        if(index < 0 || index > length()){
            index = 0;
        }
        Editable editText = getEditableText();
        if (editText.length() != 0) {
            URLSpan[] urlSpans = editText.getSpans(0, editText.length(), URLSpan.class);
            if (urlSpans == null || urlSpans.length == 0) {
                editText.insert(index,ss);
                return;
            }
            int start = -1;
            int end = -1;
            boolean in = false;
            // Stops at the first link whose range contains the cursor, counting both edges; start
            // and end are used only after such a break, so they always hold that link's bounds.
            for (URLSpan urlSpan : urlSpans) {
                start = editText.getSpanStart(urlSpan);
                end = editText.getSpanEnd(urlSpan);
                if (index >= start && index <= end) {
                    in = true;
                    break;
                }
            }
            if (!in) {
                editText.insert(index,ss);
                return;
            }
            // Keep the new link separate from the link the cursor is in
            if (index == start) {
                // Both inserts use the same index, so the link ends up before the space. For an
                // existing link at 5..10 with the cursor at 5, the result is new link, space, old
                // link.
                editText.insert(index, " ");
                editText.insert(index, ss);
            } else {
                // For a cursor anywhere after the link's start, including its end, the new link
                // follows the old one. With a link at 5..10 and the cursor at 7, the space goes in
                // at 10 and the link at 11.
                editText.insert(end, " ");
                editText.insert(end + 1, ss);
            }
        } else {
            editText.insert(index,ss);
        }
    }

    /**
     * The paste flag is set before the insert, so code reacting to the change during the insert
     * already sees it.
     */
    public void insertText(CharSequence text) {
        int index = getSelectionStart();
        if (index == -1) {
            return;
        }
        pasteAction = true;
        getText().insert(index, text);
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isPasteAction() {
        return pasteAction;
    }

    /**
     * Never returns null; the fallback builder is not attached to the view, so edits made to it
     * are not shown.
     */
    @Override
    public Editable getEditableText() {
        Editable result = super.getEditableText();
        return result == null ? new SpannableStringBuilder("") : result;
    }

    /**
     * A collapsed cursor reads the spans at that one position. A range asks SpanUtils whether each
     * style occurs in it and which size and color spans to pick from the candidates. Sizes are
     * stored in pixels and converted back to sp here.
     */
    public FontStyle getFontStyle() {
        FontStyle style = new FontStyle();
        style.textAlign = textAlign;
        Spanned text = getEditableText();
        int start = getSelectionStart();
        int end = getSelectionEnd();
        // A backwards selection has its start after its end; swapping keeps the range lookups
        // ordered.
        if (start > end) {
            int temp = start;
            start = end;
            end = temp;
        }
        if (start == end) {
            style.bold = SpanUtils.hasSpanAt(text, start, BoldStyleSpan.class);
            style.italic = SpanUtils.hasSpanAt(text, start, ItalicStyleSpan.class);
            style.underline = SpanUtils.hasSpanAt(text, start, CustomUnderlineSpan.class);
            style.strikethrough = SpanUtils.hasSpanAt(text, start, CustomStrikethroughSpan.class);
            FontSizeSpan fontSizeSpan = SpanUtils.getSpanAt(text, start, FontSizeSpan.class);
            // With no size span at the cursor, the configured default size is reported.
            style.fontSize = fontSizeSpan != null ? Math.round(DensityUtils.pxToSp(getContext(), fontSizeSpan.getSize()))
                    : FontSizeConfig.getInstance().getDefaultFontSize();
            FontColorSpan fontColorSpan = SpanUtils.getSpanAt(text, start, FontColorSpan.class);
            if (null != fontColorSpan) {
                style.fontColor = fontColorSpan.getForegroundColor();
            }
            FontBgColorSpan fontBgColorSpan = SpanUtils.getSpanAt(text, start, FontBgColorSpan.class);
            if (null != fontBgColorSpan) {
                style.fontBackgroundColor = fontBgColorSpan.getBackgroundColor();
            }
        } else {
            style.bold = SpanUtils.hasSpanInRange(text, start, end, BoldStyleSpan.class);
            style.italic = SpanUtils.hasSpanInRange(text, start, end, ItalicStyleSpan.class);
            style.underline = SpanUtils.hasSpanInRange(text, start, end, CustomUnderlineSpan.class);
            style.strikethrough = SpanUtils.hasSpanInRange(text, start, end, CustomStrikethroughSpan.class);
            // In the range case, when no span is found, fontSize and the colors keep whatever
            // value a new FontStyle starts with.
            FontSizeSpan[] fontSizeSpans = text.getSpans(start, end, FontSizeSpan.class);
            if (fontSizeSpans != null && fontSizeSpans.length > 0) {
                FontSizeSpan fontSizeSpan = SpanUtils.getSpanInRange(text, start, end, fontSizeSpans);
                if (null != fontSizeSpan) {
                    style.fontSize = Math.round(DensityUtils.pxToSp(getContext(), fontSizeSpan.getSize()));
                }
            }
            FontColorSpan[] fontColorSpans = text.getSpans(start, end, FontColorSpan.class);
            if (fontColorSpans != null && fontColorSpans.length > 0) {
                FontColorSpan fontColorSpan = SpanUtils.getSpanInRange(text, start, end, fontColorSpans);
                if (null != fontColorSpan) {
                    style.fontColor = fontColorSpan.getForegroundColor();
                }
            }
            FontBgColorSpan[] fontBgColorSpans = text.getSpans(start, end, FontBgColorSpan.class);
            if (fontBgColorSpans != null && fontBgColorSpans.length > 0) {
                FontBgColorSpan fontBgColorSpan = SpanUtils.getSpanInRange(text, start, end, fontBgColorSpans);
                if (null != fontBgColorSpan) {
                    style.fontBackgroundColor = fontBgColorSpan.getBackgroundColor();
                }
            }
        }
        return style;
    }

    /**
     * Same null guard as getEditableText; length() relies on it.
     */
    @Override
    public Editable getText() {
        Editable result = super.getText();
        return result == null ? new SpannableStringBuilder("") : result;
    }

    public TextAlign getTextAlign() {
        return textAlign;
    }

    public boolean isSpanUpdated() {
        return spanUpdated;
    }

    /**
     * The flag is set before the listener runs, so the listener sees isSpanUpdated return true.
     */
    protected void notifySpanChanged() {
        spanUpdated = true;
        if (null != onSpanChangedListener) {
            onSpanChangedListener.onSpanChanged(this);
        }
    }

    @Override
    public int length() {
        return getText().length();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (null != onSelectionChangedListener) {
            onSelectionChangedListener.onSelectionChanged(this, selStart, selEnd);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Marks the paste before the superclass inserts the clipboard text, so text-change
        // handling during the paste sees the flag.
        if (id == android.R.id.paste) {
            pasteAction = true;
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * Always reports the click as handled, whatever the superclass returns.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * Hands SpanUtils.setStyleSpan a fresh span together with enable, then notifies listeners; the
     * italic, underline and strikethrough setters follow the same pattern.
     */
    public void setBold(boolean enable) {
        SpanUtils.setStyleSpan(this, new BoldStyleSpan(), enable);
        notifySpanChanged();
    }

    /**
     * Unchanged states return early. Checking adds spans over the whole text with inclusive edges,
     * so text typed at either end also takes on the checked look, even when the text starts empty.
     * Unchecking removes every ICheckedSpan and redraws. This path does not call
     * notifySpanChanged.
     */
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        Editable editable = getText();
        if (checked) {
            editable.setSpan(new CheckedColorSpan(), 0, editable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            editable.setSpan(new CheckedStrikethroughSpan(), 0, editable.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            SpanUtils.removeSpans(this, ICheckedSpan.class);
            invalidate();
        }
    }

    public void setFontBackgroundColor(int color) {
        SpanUtils.applySpan(this, new FontBgColorSpan(color));
        notifySpanChanged();
    }

    public void setFontColor(int color) {
        SpanUtils.applySpan(this, new FontColorSpan(color));
        notifySpanChanged();
    }

    /**
     * The size is given in sp and stored in pixels; getFontStyle converts it back and rounds it.
     */
    public void setFontSize(int size) {
        SpanUtils.applySpan(this, new FontSizeSpan(DensityUtils.spToPx(getContext(), size)));
        notifySpanChanged();
    }

    public void setItalic(boolean enable) {
        SpanUtils.setStyleSpan(this, new ItalicStyleSpan(), enable);
        notifySpanChanged();
    }

    /**
     * Replaces any current movement method with a RichMovementMethod that reports to the given
     * listener.
     */
    public void setMovementMethodExtra(RichMovementMethod.MovementListener listener) {
        setMovementMethod(new RichMovementMethod(listener));
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener onSelectionChangedListener) {
        this.onSelectionChangedListener = onSelectionChangedListener;
    }

    public void setOnSpanChangedListener(OnSpanChangedListener onSpanChangedListener) {
        this.onSpanChangedListener = onSpanChangedListener;
    }

    public void setPasteAction(boolean pasteAction) {
        this.pasteAction = pasteAction;
    }

    public void setSpanUpdated(boolean spanUpdated) {
        this.spanUpdated = spanUpdated;
    }

    public void setStrikethrough(boolean enable) {
        SpanUtils.setStyleSpan(this, new CustomStrikethroughSpan(), enable);
        notifySpanChanged();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // TextView's single-argument setText also routes through this overload, so that text is
        // processed too.
        super.setText(TextProcessor.getInstance().process(getContext(), text), type);
    }

    /**
     * Maps an integer to the matching TextAlign by its value; unmatched integers change nothing.
     */
    public void setTextAlign(int align) {
        if (align == TextAlign.ALIGN_LEFT.getValue()) {
            setTextAlign(TextAlign.ALIGN_LEFT);
        } else if (align == TextAlign.ALIGN_CENTER.getValue()) {
            setTextAlign(TextAlign.ALIGN_CENTER);
        } else if (align == TextAlign.ALIGN_RIGHT.getValue()) {
            setTextAlign(TextAlign.ALIGN_RIGHT);
        }

    }

    /**
     * Left and right alignment also centre the text vertically. Any other value, null included,
     * updates textAlign without changing the gravity.
     */
    public void setTextAlign(TextAlign align) {
        textAlign = align;
        if (align == TextAlign.ALIGN_LEFT) {
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else if (align == TextAlign.ALIGN_CENTER) {
            setGravity(Gravity.CENTER);
        } else if (align == TextAlign.ALIGN_RIGHT) {
            setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }
    }

    public void setUnderline(boolean enable) {
        SpanUtils.setStyleSpan(this, new CustomUnderlineSpan(), enable);
        notifySpanChanged();
    }

    /**
     * Called after the superclass handles each selection change, with the raw start and end.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(RichEditText view, int selStart, int selEnd);
    }

    /**
     * Called once per style or size/color change made through this view's setters.
     */
    public interface OnSpanChangedListener {
        void onSpanChanged(RichEditText view);
    }

}
