/*
 * Turns the toolbar's style calls into spans on the row's text. With a range selected, setStyle,
 * setForcegroundColor and setFontSizeSpan go straight to applyStyle. applyStyle removes that
 * kind's spans over the range, puts back their pieces outside it, and adds one new span when the
 * style is on. With a collapsed cursor, the calls arm that cursor and store the choice in
 * pendingStyle, pendingColor or pendingSize. The text watcher then applies the stored choices to
 * whatever is typed there; a selection move away from the armed cursor, or a setText, drops them.
 * getFontStyle reads the same spans, plus any pending choices, back for display.
 */
package com.kevin.richedittext.edit;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.kevin.richedittext.edit.span.KevinCheckedSpan;
import com.kevin.richedittext.edit.span.KevinImageSpan;
import com.prisario.richeditorlibrary.util.RichTextSpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit field of a rich row. A style set on a selection is applied to it at once; set on a
 * collapsed cursor it is kept for the text typed next at that cursor (until the cursor moves).
 * Its text is stored as the HTML of CustomHtml (getHtmlStrText).
 */
public class RichEditText extends KevinEditText {

    /**
     * The kind numbers double as indices. BOLD to BG_COLOR (0 to 4) index pendingStyle, which has
     * exactly five slots. FONT_COLOR and FONT_SIZE lie past the array and use pendingColor and
     * pendingSize instead. applyPending's loop relies on this order.
     */
    private static final int BOLD = 0;
    private static final int ITALIC = 1;
    private static final int UNDERLINE = 2;
    private static final int STREAK = 3;
    private static final int BG_COLOR = 4;
    private static final int FONT_COLOR = 5;
    private static final int FONT_SIZE = 6;

    /**
     * Background used by newSpan when a BG_COLOR span is created with no old span to copy its
     * colour from.
     */
    public static final int DEFAULT_BG_COLOR = 0x800BCE8D;

    /**
     * Cursor the pending styles belong to; -1 when none is pending.
     */
    private int armedAt = -1;
    /**
     * For each kind: null = keep what the text has, TRUE / FALSE for the styles.
     */
    private final Boolean[] pendingStyle = new Boolean[5];
    /**
     * Pending colour / size; 0 means "no custom value" (the row's own colour / size).
     */
    private Integer pendingColor;
    /**
     * Both stay null while nothing is pending for colour or size, so applyPending leaves those
     * kinds untouched.
     */
    private Integer pendingSize;
    /**
     * True only while setText runs, so the watcher does not style the text being loaded.
     */
    private boolean inSetText;

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Added first, so the pending style is on the new text before the row's watcher stores it.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skipped: text set by setText; no armed cursor; pure deletions (count 0); and
                // edits whose replaced range [start, start + before] does not contain the armed
                // cursor. Example: armed at 5, typing one character there gives start 5, before 0,
                // count 1, so [5, 6) gets the pending styles.
                if (inSetText || armedAt < 0 || count <= 0 || armedAt < start || armedAt > start + before) {
                    return;
                }
                applyPending(start, start + count);
                // Moving the armed point to the end of the inserted text lets the next typed
                // character be styled too. It also means the cursor's move to that same spot does
                // not disarm it in onSelectionChanged.
                armedAt = start + count;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A new text makes any pending cursor meaningless, so it is dropped before the text is
        // replaced. The flag keeps the watcher from styling the loaded text.
        inSetText = true;
        disarm();
        super.setText(text, type);
        inSetText = false;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Any range selection, or a cursor at any other offset, discards the pending styles. A
        // cursor still at armedAt keeps them.
        if (armedAt >= 0 && (selStart != selEnd || selStart != armedAt)) {
            disarm();
        }
    }

    private void disarm() {
        armedAt = -1;
        if (pendingStyle == null) {
            // called from the TextView constructor, before the fields are set
            return;
        }
        for (int i = 0; i < pendingStyle.length; i++) {
            pendingStyle[i] = null;
        }
        pendingColor = null;
        pendingSize = null;
    }

    private void arm() {
        // Arming again at the same cursor keeps the choices already pending, so setBold then
        // setItalic at cursor 3 both wait there. A different cursor clears the old choices first.
        int cursor = getSelectionStart();
        if (armedAt != cursor) {
            disarm();
            armedAt = cursor;
        }
    }

    private boolean hasRangeSelection() {
        // A selection start of -1 (no selection) counts as no range.
        return getSelectionStart() >= 0 && getSelectionStart() != getSelectionEnd();
    }

    private void applyPending(int start, int end) {
        // Only kinds with a stored TRUE or FALSE are touched; null ones keep whatever the typed
        // text inherited.
        for (int kind = BOLD; kind <= BG_COLOR; kind++) {
            if (pendingStyle[kind] != null) {
                applyStyle(kind, start, end, pendingStyle[kind], 0);
            }
        }
        if (pendingColor != null) {
            // A pending 0 gives on == false, so applyStyle only strips the custom colour from the
            // new text. A nonzero value sets a colour span of that value.
            applyStyle(FONT_COLOR, start, end, pendingColor != 0, pendingColor);
        }
        if (pendingSize != null) {
            applyStyle(FONT_SIZE, start, end, pendingSize > 0, pendingSize);
        }
    }

    private void setStyle(int kind, boolean on) {
        if (hasRangeSelection()) {
            // A selection made backwards has start after end, so the bounds are ordered before
            // use.
            int start = Math.min(getSelectionStart(), getSelectionEnd());
            int end = Math.max(getSelectionStart(), getSelectionEnd());
            applyStyle(kind, start, end, on, 0);
        } else {
            arm();
            pendingStyle[kind] = on;
        }
    }

    public void setBold(boolean isBold) {
        setStyle(BOLD, isBold);
    }

    public void setItalic(boolean isItalic) {
        setStyle(ITALIC, isItalic);
    }

    public void setUnderline(boolean isUnderline) {
        setStyle(UNDERLINE, isUnderline);
    }

    public void setStreak(boolean isStreak) {
        setStyle(STREAK, isStreak);
    }

    public void setBgColor(boolean isBgColor) {
        setStyle(BG_COLOR, isBgColor);
    }

    /**
     * Colour of the selection, or of the next typed text; 0 is the row's own colour.
     */
    public void setFontColor(int fontColor) {
        // A colour equal to the current text colour counts as not custom and is stored as 0, which
        // removes colour spans rather than adding one.
        setForcegroundColor(fontColor, fontColor != 0 && fontColor != getCurrentTextColor());
    }

    public void setForcegroundColor(int color, boolean isCustom) {
        // A non-custom colour collapses to 0, which applyStyle reads as off.
        int value = isCustom ? color : 0;
        if (hasRangeSelection()) {
            applyStyle(FONT_COLOR, Math.min(getSelectionStart(), getSelectionEnd()),
                    Math.max(getSelectionStart(), getSelectionEnd()), value != 0, value);
        } else {
            arm();
            pendingColor = value;
        }
    }

    /**
     * Size (dp) of the selection, or of the next typed text; 0 is the row's own size.
     */
    public void setFontSize(int size) {
        // A size equal to the row's standard size counts as not custom, so it ends up as 0 and
        // removes size spans.
        setFontSizeSpan(size, size > 0 && size != RichTextSpUtil.getInstance().getRichTextSize(getContext()));
    }

    public void setFontSizeSpan(int size, boolean isCustom) {
        // Non-positive sizes are also forced to 0, meaning the row's own size.
        int value = isCustom && size > 0 ? size : 0;
        if (hasRangeSelection()) {
            applyStyle(FONT_SIZE, Math.min(getSelectionStart(), getSelectionEnd()),
                    Math.max(getSelectionStart(), getSelectionEnd()), value != 0, value);
        } else {
            arm();
            pendingSize = value;
        }
    }

    /**
     * Maps a kind to the span classes it owns. Bold and italic compare the StyleSpan style
     * exactly, so a StyleSpan whose style is neither BOLD nor ITALIC matches neither kind.
     * KevinCheckedSpan is excluded from FONT_COLOR, so colour changes never remove it.
     */
    private boolean isKind(int kind, Object span) {
        switch (kind) {
            case BOLD:
                return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.BOLD;
            case ITALIC:
                return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.ITALIC;
            case UNDERLINE:
                return span instanceof UnderlineSpan;
            case STREAK:
                return span instanceof StrikethroughSpan;
            case BG_COLOR:
                return span instanceof BackgroundColorSpan;
            case FONT_COLOR:
                return span instanceof ForegroundColorSpan && !(span instanceof KevinCheckedSpan);
            case FONT_SIZE:
                return span instanceof AbsoluteSizeSpan;
            default:
                return false;
        }
    }

    /**
     * With an old span in like, the copy keeps that span's colour or size; this is used for the
     * pieces kept outside the cleared range. Without one, value (or DEFAULT_BG_COLOR) is used. The
     * default branch serves FONT_SIZE, and new sizes are always in dp.
     */
    private Object newSpan(int kind, Object like, int value) {
        switch (kind) {
            case BOLD:
                return new StyleSpan(Typeface.BOLD);
            case ITALIC:
                return new StyleSpan(Typeface.ITALIC);
            case UNDERLINE:
                return new UnderlineSpan();
            case STREAK:
                return new StrikethroughSpan();
            case BG_COLOR:
                return new BackgroundColorSpan(like != null ? ((BackgroundColorSpan) like).getBackgroundColor() : DEFAULT_BG_COLOR);
            case FONT_COLOR:
                return new ForegroundColorSpan(like != null ? ((ForegroundColorSpan) like).getForegroundColor() : value);
            default:
                if (like != null) {
                    AbsoluteSizeSpan old = (AbsoluteSizeSpan) like;
                    return new AbsoluteSizeSpan(old.getSize(), old.getDip());
                }
                return new AbsoluteSizeSpan(value, true);
        }
    }

    /**
     * Clears the kind from [start, end) (keeping it outside), then sets it there when on.
     */
    private void applyStyle(int kind, int start, int end, boolean on, int value) {
        Editable editable = getEditableText();
        if (editable == null || start >= end || end > editable.length()) {
            return;
        }
        Object[] spans = editable.getSpans(start, end, Object.class);
        List<KevinPart> parts = new ArrayList<>();
        List<Object> olds = new ArrayList<>();
        for (Object span : spans) {
            if (!isKind(kind, span)) {
                continue;
            }
            // The full extent is recorded before removal so the parts outside [start, end) can be
            // put back. Example: bold on [2, 10), unbolding [4, 6) removes it and re-adds bold on
            // [2, 4) and [6, 10).
            parts.add(new KevinPart(editable.getSpanStart(span), editable.getSpanEnd(span)));
            olds.add(span);
            editable.removeSpan(span);
        }
        for (int i = 0; i < parts.size(); i++) {
            KevinPart part = parts.get(i);
            // Empty or reversed spans are dropped without replacement.
            if (!part.isValid()) {
                continue;
            }
            if (part.getStart() < start) {
                // SPAN_EXCLUSIVE_INCLUSIVE lets text typed at a span's end extend it, the same
                // flag fromHtml leaves on loaded spans.
                editable.setSpan(newSpan(kind, olds.get(i), value), part.getStart(), start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (part.getEnd() > end) {
                editable.setSpan(newSpan(kind, olds.get(i), value), end, part.getEnd(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        // A single fresh span replaces every span of this kind that lay inside the range, so
        // repeated styling does not stack spans.
        if (on) {
            editable.setSpan(newSpan(kind, null, value), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Returns the first span of the kind that covers the whole [start, end). A range split over
     * two adjacent spans of the same kind gives null. The unchecked cast means the caller's T must
     * match the kind's span class.
     */
    private <T> T coveringSpan(int start, int end, int kind) {
        Editable editable = getEditableText();
        for (Object span : editable.getSpans(start, end, Object.class)) {
            if (isKind(kind, span) && editable.getSpanStart(span) <= start && editable.getSpanEnd(span) >= end) {
                @SuppressWarnings("unchecked")
                T t = (T) span;
                return t;
            }
        }
        return null;
    }

    /**
     * The styles of [start, end); for a cursor (start == end) those of the character before it (the
     * first one at the start), or the pending ones when styles wait there for the next input.
     */
    public FontStyle getFontStyle(int start, int end) {
        FontStyle fontStyle = new FontStyle();
        int standardSize = RichTextSpUtil.getInstance().getRichTextSize(getContext());
        fontStyle.fontSize = standardSize;
        fontStyle.fontColor = getCurrentTextColor();
        Editable editable = getEditableText();
        int length = editable == null ? 0 : editable.length();
        if (length > 0) {
            // A range is read as is, clamped to the text. A cursor reads the character before it.
            // Example: cursor 5 in a 10-character text gives [4, 5); cursor 0 gives -1, raised to
            // 0, so [0, 1), the first character.
            int s = Math.max(0, Math.min(end > start ? start : start - 1, length - 1));
            int e = end > start ? Math.min(end, length) : s + 1;
            // A range that lies wholly before 0, such as [-3, 0), gives s = 0 and e = 0; e is
            // raised to 1 so one character is still read.
            if (e <= s) {
                e = s + 1;
            }
            // A style is reported only when one span covers the whole range, so a partly bold
            // selection shows as not bold.
            fontStyle.isBold = coveringSpan(s, e, BOLD) != null;
            fontStyle.isItalic = coveringSpan(s, e, ITALIC) != null;
            fontStyle.isUnderline = coveringSpan(s, e, UNDERLINE) != null;
            fontStyle.isStreak = coveringSpan(s, e, STREAK) != null;
            fontStyle.isBgColor = coveringSpan(s, e, BG_COLOR) != null;
            ForegroundColorSpan color = coveringSpan(s, e, FONT_COLOR);
            if (color != null) {
                fontStyle.fontColor = color.getForegroundColor();
            }
            AbsoluteSizeSpan size = coveringSpan(s, e, FONT_SIZE);
            if (size != null) {
                fontStyle.fontSize = spanSizeDp(size);
            }
        }
        // Pending choices override the text only for a collapsed cursor exactly at armedAt. That
        // way the toolbar shows toggles that have not been typed yet.
        if (armedAt >= 0 && start == end && start == armedAt) {
            Boolean[] p = pendingStyle;
            if (p[BOLD] != null) fontStyle.isBold = p[BOLD];
            if (p[ITALIC] != null) fontStyle.isItalic = p[ITALIC];
            if (p[UNDERLINE] != null) fontStyle.isUnderline = p[UNDERLINE];
            if (p[STREAK] != null) fontStyle.isStreak = p[STREAK];
            if (p[BG_COLOR] != null) fontStyle.isBgColor = p[BG_COLOR];
            // A pending 0 displays as the row's current colour or standard size.
            if (pendingColor != null) fontStyle.fontColor = pendingColor != 0 ? pendingColor : getCurrentTextColor();
            if (pendingSize != null) fontStyle.fontSize = pendingSize > 0 ? pendingSize : standardSize;
        }
        return fontStyle;
    }

    /**
     * Pixel sizes are turned into dp by dividing by the screen density and rounding. Example: 32
     * px at density 2 gives 16 dp.
     */
    private int spanSizeDp(AbsoluteSizeSpan span) {
        if (span.getDip()) {
            return span.getSize();
        }
        return Math.round(span.getSize() / getResources().getDisplayMetrics().density);
    }

    /**
     * The largest text size (dp) in [start, end), at least the row's own size.
     */
    public int getMaxTextSize(int start, int end) {
        // Starting from the standard size keeps the result at or above it. Every size span
        // touching the range counts, even one covering only part of it.
        int max = RichTextSpUtil.getInstance().getRichTextSize(getContext());
        Editable editable = getEditableText();
        if (editable == null) {
            return max;
        }
        for (AbsoluteSizeSpan span : editable.getSpans(start, end, AbsoluteSizeSpan.class)) {
            max = Math.max(max, spanSizeDp(span));
        }
        return max;
    }

    /**
     * True when no centre / opposite alignment lies on [start, end).
     */
    public boolean isAlignLeft(int start, int end) {
        Editable editable = getEditableText();
        // No editable text, or a negative start, counts as left aligned.
        if (editable == null || start < 0) {
            return true;
        }
        for (AlignmentSpan span : editable.getSpans(start, end, AlignmentSpan.class)) {
            // A single non-normal alignment span touching the range is enough to return false.
            if (span.getAlignment() != Layout.Alignment.ALIGN_NORMAL) {
                return false;
            }
        }
        return true;
    }

    public <T> void removeSpans(Class<T> clazz) {
        Editable editable = getEditableText();
        if (editable != null) {
            removeSpans(0, editable.length(), clazz);
        }
    }

    public <T> void removeSpans(int start, int end, Class<T> clazz) {
        Editable editable = getEditableText();
        // Ranges with a negative start or with end before start are ignored.
        if (editable == null || start < 0 || end < start) {
            return;
        }
        for (T span : editable.getSpans(start, end, clazz)) {
            editable.removeSpan(span);
        }
    }

    /**
     * Inserts an emoji image (resource id) at the cursor, one line high.
     */
    public void addAppendEmo(int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        if (drawable == null) {
            return;
        }
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        // Sizes the emoji to one line of the current font, ascent to descent. If the metrics give
        // no height, it uses 16 sp.
        int height = (int) (fontMetrics.descent - fontMetrics.ascent);
        if (height <= 0) {
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        }
        drawable.setBounds(0, 0, height, height);
        KevinImageSpan imageSpan = new KevinImageSpan(drawable);
        imageSpan.setResId(resId);
        imageSpan.setHeight(height);
        // The object replacement character carries the image span, one per emoji.
        SpannableString emo = new SpannableString("\uFFFC");
        emo.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        // Negative selection offsets are clamped to 0, and a selected range is replaced by the
        // emoji. The insert goes through the watcher, so styles armed at the cursor also land on
        // the emoji character.
        getEditableText().replace(Math.min(start, end), Math.max(start, end), emo);
    }

    public String getHtmlStrText() {
        return KevinParser.toHtml(getEditableText());
    }

    /**
     * The HTML without one leading line break.
     */
    public String getDelStartBrHtmlStrText() {
        String html = getHtmlStrText();
        // 4 is the length of "<br>"; only one break is removed.
        return html.startsWith("<br>") ? html.substring(4) : html;
    }

    /**
     * The HTML without one trailing line break.
     */
    public String getDelEndBrHtmlStrText() {
        String html = getHtmlStrText();
        return html.endsWith("<br>") ? html.substring(0, html.length() - 4) : html;
    }

    /**
     * Selection changes of a row; nothing to do by default.
     */
    public interface OnSelectChangeListener extends OnSelectionChangedListener {
        @Override
        default void onSelectionChanged(int selStart, int selEnd) {
        }
    }
}
