/*
 * Rich edit text that holds a pending input style and applies it to newly typed characters.
 * onSelectionChanged resets the pending flag and reports caret moves and range selections to a
 * listener. onTextChanged reports length changes and, when the flag is set, strips style spans
 * from the inserted range and reapplies the ones enabled in typefaceEnableArray plus a size and
 * colour span. validSpan and invalidSpan add or remove spans over a character range or over whole
 * newline-separated paragraphs, and invalidSpan splits an existing span around the cleared range.
 * setAllSpanFlags rewrites span flags in bulk.
 */
package com.kevin.richedittext.edit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.kevin.richedittext.edit.span.KevinBulletSpan;
import com.kevin.richedittext.edit.span.KevinQuoteSpan;
import com.kevin.richedittext.util.LinkMovementMethodExtra;

import java.util.ArrayList;
import java.util.List;

import tool.notepad.notes.notebooks.R;

public class KevinEditText extends AppCompatEditText implements TextWatcher {

    /**
     * Indexes 0 to 4 are read by position in onTextChanged, so this order must stay fixed.
     */
    private boolean[] typefaceEnableArray;    //各种样式集合:{加粗 斜体 下划线 删除线 荧光笔}

    private OnSelectionChangedListener mOnSelectionChangedListener;
    /**
     * Starts at -1, so the first caret placement is never mistaken for a repeat.
     */
    private int preCursorPosition = -1;   //前一次光标位置,解决多次调用onSelectionChanged问题
    /**
     * Cleared by caret moves, range selections, focus changes and after one styled insertion, so a
     * pending style covers only the next typed text.
     */
    private boolean nextInputTypefaceEnable = false; //是否开启了文字样式的输入
    private IEditTextLengthChange mIEditTextLengthChange;
    /**
     * Colour and size handed to the TextAppearanceSpan placed on styled insertions.
     */
    private ColorStateList selectColor;
    private int selectSize;

    public void setmIEditTextLengthChange(IEditTextLengthChange mIEditTextLengthChange) {
        this.mIEditTextLengthChange = mIEditTextLengthChange;
    }

    public void setSelectColor(ColorStateList selectColor) {
        this.selectColor = selectColor;
    }

    public KevinEditText(Context context, AttributeSet attrs) {
        // Passes the editTextStyle theme attribute as the default style so themed styling applies.
        this(context, attrs, R.attr.editTextStyle);
    }

    public KevinEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Reads bullet and quote styling from XML attributes, falling back to the theme colour and
        // to 10 pixels for radius, gap and stripe width.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KevinEditText);

        int defColor = context.getResources().getColor(R.color.rich_text_color_theme);

        int bulletColor = typedArray.getColor(R.styleable.KevinEditText_kevinBulletColor, defColor);
        int bulletRadius = typedArray.getDimensionPixelSize(R.styleable.KevinEditText_kevinBulletRadius, 10);
        int bulletGapWidth = typedArray.getDimensionPixelSize(R.styleable.KevinEditText_kevinBulletGapWidth, 10);

        int blockQuoteColor = typedArray.getColor(R.styleable.KevinEditText_kevinQuoteStripeColor, defColor);
        int blockQuoteStripeWidth = typedArray.getDimensionPixelSize(R.styleable.KevinEditText_kevinQuoteStripeWidth, 10);
        int blockQuoteGapWidth = typedArray.getDimensionPixelSize(R.styleable.KevinEditText_kevinQuoteGapWidth, 10);

        // The TypedArray is recycled only after every value has been read, since it must not be
        // used afterwards.
        typedArray.recycle();

        // All five styles start disabled.
        typefaceEnableArray = new boolean[]{false, false, false, false, false};
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // -1 means the view has no selection, which can happen while text is being replaced;
        // nothing is reported then.
        if (selStart == -1 || selEnd == -1) {
            return;
        }
        if (selStart == selEnd) {
            // A caret at the same place as last time is ignored, since onSelectionChanged can fire
            // several times for one move. Range selections do not update preCursorPosition, so
            // with the caret at 5, selecting 3..7 and collapsing back to 5 sends no caret
            // callback.
            if (preCursorPosition != selStart) {
                preCursorPosition = selStart;
            } else {
                return;
            }
            nextInputTypefaceEnable = false;
            // Listeners hear about selection only while the view has focus, so selection set in
            // code on an unfocused view stays silent.
            if (mOnSelectionChangedListener != null && hasFocus()) {
                mOnSelectionChangedListener.onSelectionChanged(selStart, selEnd);
            }
        } else {
            nextInputTypefaceEnable = false;
            if (mOnSelectionChangedListener != null && hasFocus()) {
                mOnSelectionChangedListener.onSelectionChanged(selStart, selEnd);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The length check uses the text minus one trailing space and then one trailing newline:
        // "ab\n " becomes "ab\n" and then "ab".
        String editTextString = getText().toString();
        if (editTextString.endsWith(" ")) {
            editTextString = editTextString.substring(0, editTextString.lastIndexOf(" "));
        }
        if (editTextString.endsWith("\n")) {
            editTextString = editTextString.substring(0, editTextString.lastIndexOf("\n"));
        }

        // Reports only when the trimmed text is non-empty and at least as long as the number of
        // replaced characters; replacing 3 characters in text that trims to length 2 is not
        // reported.
        if (editTextString.length() > 0 && editTextString.length() >= before) {
            if (mIEditTextLengthChange != null) {
                mIEditTextLengthChange.editLengthChange(this);
            }
        }

        // offset is the end of the inserted text: typing 2 characters at position 5 gives start 5,
        // count 2, offset 7.
        int offset = start + count;
        if (nextInputTypefaceEnable) {
            // Cleared before the setText below, which fires onTextChanged again, so the styling
            // runs once and does not recurse.
            nextInputTypefaceEnable = false;
            // Existing style spans over the inserted range are stripped first, keeping the parts
            // before and after it, so the new choice replaces them rather than mixing with them.
            invalidSpan(StyleSpan.class, start, offset, Typeface.BOLD);  //加粗
            invalidSpan(StyleSpan.class, start, offset, Typeface.ITALIC); //斜体
            invalidSpan(UnderlineSpan.class, start, offset);   //下划线
            invalidSpan(StrikethroughSpan.class, start, offset); //删除线
            invalidSpan(BackgroundColorSpan.class, start, offset); //荧光笔

            // Spans are built on a copy and put back with setText, which replaces the whole
            // content.
            SpannableStringBuilder sb = new SpannableStringBuilder(getText());
            int length = sb.length();
            // Keeps setSpan from being given an end beyond the copied text.
            if (length >= offset) {

                if (typefaceEnableArray[0]) {
                    // SPAN_EXCLUSIVE_INCLUSIVE lets each span grow when more text is typed right
                    // after it, but not when text is typed before it.
                    sb.setSpan(new StyleSpan(Typeface.BOLD), start, offset, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                if (typefaceEnableArray[1]) {
                    sb.setSpan(new StyleSpan(Typeface.ITALIC), start, offset, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                if (typefaceEnableArray[2]) {
                    sb.setSpan(new UnderlineSpan(), start, offset, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                if (typefaceEnableArray[3]) {
                    sb.setSpan(new StrikethroughSpan(), start, offset, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                if (typefaceEnableArray[4]) {
                    sb.setSpan(new BackgroundColorSpan(Color.parseColor("#800BCE8D")), start, offset, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                // Size and colour are applied to every styled insertion, whatever the five flags
                // say.
                TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(null, 0, selectSize, selectColor, null);
                sb.setSpan(textAppearanceSpan, start, offset, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            setText(sb);
            //如果超出长度了   跳到最后
            if (offset >= editTextString.length()) {
                offset = editTextString.length();
            }
            setSelection(offset >= editTextString.length() ? editTextString.length() : offset);

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Gaining or losing focus cancels a pending input style.
        nextInputTypefaceEnable = false;
    }

    /**
     * 向文本中添加样式
     */
    private <T> void validSpan(Class<T> clazz, ColorStateList color, Integer... params) {
        // Dispatches on the span class's simple name. params are start, end, style for StyleSpan;
        // start, end for underline, strikethrough and highlight; three constructor values for
        // bullet and quote; and size, start, end for TextAppearanceSpan.
        switch (clazz.getSimpleName()) {
            case "StyleSpan":
                getEditableText().setSpan(new StyleSpan(params[2]), params[0], params[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
            case "UnderlineSpan":
            case "StrikethroughSpan":
                try {
                    // Underline and strikethrough both have no-argument constructors, so one
                    // reflective branch serves both; a reflection failure is only logged and no
                    // span is added.
                    getEditableText().setSpan(clazz.newInstance(), params[0], params[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
                break;
            case "BackgroundColorSpan":
                BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor("#800BCE8D"));
                getEditableText().setSpan(backgroundColorSpan, params[0], params[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
            case "KevinBulletSpan":
            case "QuoteSpan":
                // Bullet and quote spans cover whole paragraphs: the text is split on newlines and
                // each paragraph is handled on its own.
                String[] paragraph = TextUtils.split(getEditableText().toString(), "\n");
                int paraStart, paraEnd;
                for (int i = 0; i < paragraph.length; i++) {
                    String string = paragraph[i];
                    // Paragraphs that already carry this span are skipped so it is not stacked
                    // twice.
                    if (containSpan(clazz, i)) {
                        continue;
                    }
                    // Offsets are rebuilt by summing earlier paragraph lengths plus one per
                    // newline: for "ab\ncde", paragraph 1 runs from 3 to 6.
                    paraStart = 0;
                    for (int j = 0; j < i; j++) {
                        paraStart += paragraph[j].length() + 1;
                    }
                    paraEnd = paraStart + string.length();
                    // Empty paragraphs get no span, since a zero-length range holds nothing to
                    // style.
                    if (paraStart >= paraEnd) {
                        continue;
                    }
                    //如果选择了区域
                    if (!((getSelectionStart() >= paraStart && getSelectionEnd() <= paraEnd) || (getSelectionStart() <= paraStart && getSelectionEnd() >= paraEnd))) {
                        paraStart = paraEnd = 0;
                    }
                    if (paraStart < paraEnd) {
                        if ("KevinBulletSpan".equals(clazz.getSimpleName())) {
                            KevinBulletSpan bulletSpan = new KevinBulletSpan(params[0], params[1], params[2]);
                            // EXCLUSIVE_EXCLUSIVE keeps the span from spreading onto text typed at
                            // either paragraph edge.
                            getEditableText().setSpan(bulletSpan, paraStart, paraEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            KevinQuoteSpan quoteSpan = new KevinQuoteSpan(params[0], params[1], params[2]);
                            getEditableText().setSpan(quoteSpan, paraStart, paraEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            case "TextAppearanceSpan":
                TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(null, 0, params[0], color, null);
                getEditableText().setSpan(textAppearanceSpan, params[1], params[2], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
        }
    }

    /**
     * 清除span
     */
    private <T> void invalidSpan(Class<T> clazz, Integer... params) {
        // Removes spans of the given class over params[0]..params[1] (matching the style in
        // params[2] for StyleSpan) and re-adds the pieces that stuck out past either end.
        switch (clazz.getSimpleName()) {
            case "StyleSpan":
                StyleSpan[] styleSpans = getEditableText().getSpans(params[0], params[1], StyleSpan.class);
                List<KevinPart> styleParts = new ArrayList<>();
                for (StyleSpan style : styleSpans) {
                    // Only spans with exactly the requested style are taken, so clearing bold
                    // leaves italic spans alone.
                    if (style.getStyle() == params[2]) {
                        // Positions are recorded before removal, because a removed span no longer
                        // reports its start and end.
                        styleParts.add(new KevinPart(getEditableText().getSpanStart(style), getEditableText().getSpanEnd(style)));
                        getEditableText().removeSpan(style);
                    }
                }
                for (KevinPart sp : styleParts) {
                    if (sp.isValid()) {
                        // Example: bold on 2..10 cleared over 4..6 is removed and re-added as 2..4
                        // and 6..10.
                        if (sp.getStart() < params[0]) {
                            validSpan(clazz, null, sp.getStart(), params[0], params[2]);
                        }
                        if (sp.getEnd() > params[1]) {
                            validSpan(clazz, null, params[1], sp.getEnd(), params[2]);
                        }
                    }
                }
                break;
            case "UnderlineSpan":
            case "StrikethroughSpan":
            case "TextAppearanceSpan":
            case "BackgroundColorSpan":
                // Every span of these classes overlapping the range is removed, then trimmed back
                // in the same way as StyleSpan.
                T[] spans = getEditableText().getSpans(params[0], params[1], clazz);
                List<KevinPart> parts = new ArrayList<>();
                for (T span : spans) {
                    parts.add(new KevinPart(getEditableText().getSpanStart(span), getEditableText().getSpanEnd(span)));
                    getEditableText().removeSpan(span);
                }

                for (KevinPart sp : parts) {
                    if (sp.isValid()) {
                        if (sp.getStart() < params[0]) {
                            validSpan(clazz, null, sp.getStart(), params[0]);
                        }
                        if (sp.getEnd() > params[1]) {
                            validSpan(clazz, null, params[1], sp.getEnd());
                        }
                    }
                }
                break;
            case "KevinBulletSpan":
            case "QuoteSpan":
                String[] paragraph = TextUtils.split(getEditableText().toString(), "\n");
                int paraStart, paraEnd;
                for (int i = 0; i < paragraph.length; i++) {
                    String string = paragraph[i];
                    // Only paragraphs that currently hold the span are considered; the same
                    // selection rule as in validSpan decides which ones lose it.
                    if (!containSpan(clazz, i)) {
                        continue;
                    }
                    paraStart = 0;
                    for (int j = 0; j < i; j++) {
                        paraStart += paragraph[j].length() + 1;
                    }
                    paraEnd = paraStart + string.length();
                    if (paraStart >= paraEnd) {
                        continue;
                    }
                    //如果选择了区域
                    if (!((getSelectionStart() >= paraStart && getSelectionEnd() <= paraEnd) || (getSelectionStart() <= paraStart && getSelectionEnd() >= paraEnd))) {
                        paraStart = paraEnd = 0;
                    }
                    if (paraStart < paraEnd) {
                        // Every span of the class overlapping the paragraph is removed, not just
                        // the first.
                        T[] spansQ = getEditableText().getSpans(paraStart, paraEnd, clazz);
                        for (T spanQ : spansQ) {
                            getEditableText().removeSpan(spanQ);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 包含指定样式的Span
     */
    private <T> boolean containSpan(Class<T> clazz, int spanIndex) {
        // Returns false for an index outside the paragraphs or for an empty paragraph; otherwise
        // true if any span of the class overlaps that paragraph's character range.
        boolean isContain = false;
        String[] paragraph = TextUtils.split(getEditableText().toString(), "\n");
        if (spanIndex < 0 || spanIndex >= paragraph.length) {
            return isContain;
        }
        int paraStart = 0, paraEnd;
        for (int j = 0; j < spanIndex; j++) {
            paraStart += paragraph[j].length() + 1;
        }
        paraEnd = paraStart + paragraph[spanIndex].length();
        if (paraStart >= paraEnd) {
            return isContain;
        }
        T[] spans = getEditableText().getSpans(paraStart, paraEnd, clazz);
        isContain = spans.length > 0;
        return isContain;
    }

    /**
     * Same as the two-argument form, with strikethrough spans not exempted.
     */
    public void setAllSpanFlags(int flag) {
        setAllSpanFlags(flag, false);
    }

    /**
     * Re-applies each character span at its current range with the given flag, for example
     * SPAN_EXCLUSIVE_EXCLUSIVE so text typed at its edges is no longer absorbed. Link and
     * foreground-colour spans keep their flags, and so do strikethrough spans when
     * existStrikethrough is true.
     */
    public void setAllSpanFlags(int flag, boolean existStrikethrough) {
        Editable txt = getText();
        if (txt != null) {
            Editable editable = getEditableText();
            int len = length();
            CharacterStyle[] spans = editable.getSpans(0, len, CharacterStyle.class);
            for (CharacterStyle span : spans) {
                if (span instanceof URLSpan || span instanceof ForegroundColorSpan
                        || (existStrikethrough && span instanceof StrikethroughSpan))
                    continue;
                // Calling setSpan on a span that is already attached moves it instead of adding a
                // second copy, so only its flag changes.
                txt.setSpan(span, txt.getSpanStart(span), txt.getSpanEnd(span), flag);
            }
        }
    }

    /**
     * Called with the selection bounds; for a plain caret both values are equal.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selStart, int selEnd);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.mOnSelectionChangedListener = listener;
    }

    //是否开启了文字样式的输入
    public boolean getNextInputTypefaceEnable() {
        return nextInputTypefaceEnable;
    }


    public void setMovementMethodExtra(LinkMovementMethodExtra.LinkClickListener listener) {
        // Installs LinkMovementMethodExtra with the given click listener, replacing the current
        // movement method.
        setMovementMethod(new LinkMovementMethodExtra(listener));
    }


    /**
     * Receives this view whenever onTextChanged's trimmed-length check passes.
     */
    public interface IEditTextLengthChange {
        void editLengthChange(KevinEditText editText);
    }

}
