/*
 * Converts between spanned row text and HTML in both directions. fromHtml scans the source once:
 * it appends plain text and decoded entities, turns br into a line feed and img into an image
 * span. Other recognised tags wait on a stack of OpenTag entries whose spans are set when the
 * matching closing tag arrives; unknown tags go to the optional TagHandler. toHtml cuts the text
 * at line feeds and, inside each line, at every span boundary, wrapping each run in its own
 * complete set of tags. closeTag joins a span to an equal one ending where it starts, so toHtml's
 * short runs come back as the original long spans.
 */
package com.kevin.richedittext.edit.handle;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;

import com.kevin.richedittext.edit.span.KevinCheckedSpan;
import com.kevin.richedittext.edit.span.KevinImageSpan;
import com.lb.library.ActivityLifecycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The HTML form of the rich rows (after android.text.Html): every line break is one "&lt;br&gt;",
 * each line's styles are written inside the line, so a row's HTML splits at "&lt;br&gt;" into the
 * same lines as its text. Spans: b, i, u, strike, checked (KevinCheckedSpan), font color,
 * span style background-color / color / font-size (dp or px), a href, img (emoji by resource name).
 */
public class CustomHtml {

    /**
     * One of these characters stands in the text for each image span.
     */
    private static final String OBJECT_CHAR = "\uFFFC";

    /**
     * Empty or null source gives an empty builder. Otherwise the source is read left to right:
     * tags are handled as found, and text between them is appended as is.
     */
    public static Spanned fromHtml(String source, int flags, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        if (TextUtils.isEmpty(source)) {
            return out;
        }
        List<OpenTag> stack = new ArrayList<>();
        int length = source.length();
        int i = 0;
        while (i < length) {
            char c = source.charAt(i);
            if (c == '<') {
                // A tag runs to the first '>'. A '<' with no later '>' turns the rest of the
                // source into literal text.
                int close = source.indexOf('>', i);
                if (close < 0) {
                    out.append(source.substring(i));
                    break;
                }
                handleTag(source.substring(i + 1, close), out, stack, imageGetter, tagHandler);
                i = close + 1;
            } else if (c == '&') {
                int semi = source.indexOf(';', i);
                // An entity is decoded only when its ';' is at most 10 characters away and
                // decodeEntity knows the name. Otherwise the '&' is kept as text, so "&amp;"
                // becomes "&" while "& x" stays as written.
                String entity = semi > i && semi - i <= 10 ? decodeEntity(source.substring(i + 1, semi)) : null;
                if (entity != null) {
                    out.append(entity);
                    i = semi + 1;
                } else {
                    out.append(c);
                    i++;
                }
            } else {
                // '\r' is dropped; every other character, a raw '\n' included, is kept as text.
                if (c != '\r') {
                    out.append(c);
                }
                i++;
            }
        }
        // Tags still open at the end are closed innermost first, each reaching to the end of the
        // text.
        for (int k = stack.size() - 1; k >= 0; k--) {
            closeTag(out, stack.get(k));
        }
        // Built exclusive so appending did not stretch them; in the editor text typed at the end
        // of a style takes it.
        for (Object span : out.getSpans(0, out.length(), CharacterStyle.class)) {
            // Image spans stay exclusive, so text typed next to an emoji does not join its span.
            if (!(span instanceof KevinImageSpan)) {
                out.setSpan(span, out.getSpanStart(span), out.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return out;
    }

    private static void handleTag(String body, SpannableStringBuilder out, List<OpenTag> stack,
                                  Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        // Empty tags, comments and declarations ("<!...>") and processing instructions ("<?...>")
        // add nothing.
        body = body.trim();
        if (body.isEmpty() || body.startsWith("!") || body.startsWith("?")) {
            return;
        }
        boolean closing = body.startsWith("/");
        if (closing) {
            body = body.substring(1).trim();
        }
        // "<br/>" and "<br />" lose the slash here, leaving the name "br".
        boolean selfClosing = body.endsWith("/");
        if (selfClosing) {
            body = body.substring(0, body.length() - 1).trim();
        }
        int nameEnd = 0;
        while (nameEnd < body.length() && !Character.isWhitespace(body.charAt(nameEnd))) {
            nameEnd++;
        }
        // Lower-casing with Locale.ROOT lets "<B>" match "b" whatever the device's language is.
        String name = body.substring(0, nameEnd).toLowerCase(Locale.ROOT);
        Map<String, String> attrs = parseAttributes(body.substring(nameEnd));

        if (closing) {
            // A closing tag closes the most recent open tag of that name, wherever it sits on the
            // stack; tags opened after it stay open. Example: "<b><i>x</b>y</i>" gives bold on "x"
            // and italic on "xy".
            for (int k = stack.size() - 1; k >= 0; k--) {
                if (stack.get(k).name.equals(name)) {
                    closeTag(out, stack.remove(k));
                    return;
                }
            }
            // Unknown closing tags go to the handler with a null reader. A known closing tag with
            // no open match is ignored.
            if (tagHandler != null && !isKnown(name)) {
                tagHandler.handleTag(false, name, out, null);
            }
            return;
        }
        // br and img never go on the stack: one appends a line feed, the other an image at once.
        if ("br".equals(name)) {
            out.append('\n');
            return;
        }
        if ("img".equals(name)) {
            appendImage(out, attrs.get("src"), imageGetter);
            return;
        }
        List<Object> spans = new ArrayList<>();
        switch (name) {
            case "b":
            case "strong":
                spans.add(new StyleSpan(Typeface.BOLD));
                break;
            case "i":
            case "em":
            case "cite":
            case "dfn":
                spans.add(new StyleSpan(Typeface.ITALIC));
                break;
            case "u":
            case "ins":
                spans.add(new UnderlineSpan());
                break;
            case "strike":
            case "s":
            case "del":
                spans.add(new StrikethroughSpan());
                break;
            case "checked":
                spans.add(new KevinCheckedSpan());
                break;
            case "a":
                // An "a" without href still goes on the stack with no spans, so its closing tag
                // finds it.
                if (attrs.get("href") != null) {
                    spans.add(new URLSpan(attrs.get("href")));
                }
                break;
            case "font":
                addColor(spans, attrs.get("color"), false);
                addSize(spans, attrs.get("size"));
                break;
            case "span":
                String style = attrs.get("style");
                if (style != null) {
                    // Each "key: value" pair of the style attribute is read separately; keys are
                    // lower-cased and both background forms give a background colour.
                    for (String part : style.split(";")) {
                        int colon = part.indexOf(':');
                        if (colon < 0) {
                            continue;
                        }
                        String key = part.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                        String value = part.substring(colon + 1).trim();
                        if ("background-color".equals(key) || "background".equals(key)) {
                            addColor(spans, value, true);
                        } else if ("color".equals(key)) {
                            addColor(spans, value, false);
                        } else if ("font-size".equals(key)) {
                            addSize(spans, value);
                        }
                    }
                }
                break;
            default:
                // Unknown opening tags go to the handler and are not pushed. Their closing tag
                // therefore finds no match and reaches the handler through isKnown.
                if (tagHandler != null) {
                    tagHandler.handleTag(true, name, out, null);
                }
                return;
        }
        // A self-closing styled tag such as "<b/>" is not pushed, so it styles no text.
        if (!selfClosing) {
            stack.add(new OpenTag(name, out.length(), spans));
        }
    }

    /**
     * Must list the same names handleTag handles; a name missing here would have its unmatched
     * closing tags sent to the TagHandler.
     */
    private static boolean isKnown(String name) {
        switch (name) {
            case "b": case "strong": case "i": case "em": case "cite": case "dfn": case "u": case "ins":
            case "strike": case "s": case "del": case "checked": case "a": case "font": case "span":
            case "br": case "img":
                return true;
            default:
                return false;
        }
    }

    /**
     * Sets the tag's spans; one that continues the same style ending where the tag starts (the
     * next run of toHtml) is extended instead, so a style comes back as one span.
     */
    private static void closeTag(SpannableStringBuilder out, OpenTag tag) {
        // A tag that enclosed no text sets no span.
        int end = out.length();
        if (end <= tag.start) {
            return;
        }
        for (Object span : tag.spans) {
            int start = tag.start;
            // Looks for a span of the same class and value that ends exactly at the tag's start
            // and begins before it. That span is reused and stretched to the new end. Example:
            // "<b>ab</b><b>cd</b>" gives one bold span over [0, 4).
            for (Object before : out.getSpans(tag.start, tag.start, span.getClass())) {
                if (out.getSpanEnd(before) == tag.start && out.getSpanStart(before) < tag.start && sameStyle(before, span)) {
                    start = out.getSpanStart(before);
                    span = before;
                    break;
                }
            }
            // Set exclusive while building, so text appended later does not stretch the span;
            // fromHtml switches the flags at the end.
            out.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Spans of the same class match when their colour, style, size and unit, or URL agree. For any
     * other class, such as underline, strikethrough or checked, the same class is enough.
     */
    private static boolean sameStyle(Object a, Object b) {
        if (a.getClass() != b.getClass()) {
            return false;
        }
        if (a instanceof StyleSpan) {
            return ((StyleSpan) a).getStyle() == ((StyleSpan) b).getStyle();
        }
        if (a instanceof ForegroundColorSpan) {
            return ((ForegroundColorSpan) a).getForegroundColor() == ((ForegroundColorSpan) b).getForegroundColor();
        }
        if (a instanceof BackgroundColorSpan) {
            return ((BackgroundColorSpan) a).getBackgroundColor() == ((BackgroundColorSpan) b).getBackgroundColor();
        }
        if (a instanceof AbsoluteSizeSpan) {
            return ((AbsoluteSizeSpan) a).getSize() == ((AbsoluteSizeSpan) b).getSize()
                    && ((AbsoluteSizeSpan) a).getDip() == ((AbsoluteSizeSpan) b).getDip();
        }
        if (a instanceof URLSpan) {
            return TextUtils.equals(((URLSpan) a).getURL(), ((URLSpan) b).getURL());
        }
        return true;
    }

    private static void addColor(List<Object> spans, String value, boolean background) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            // Color.parseColor takes #RRGGBB, #AARRGGBB and colour names; anything else throws and
            // is skipped.
            int color = Color.parseColor(value.trim());
            spans.add(background ? new BackgroundColorSpan(color) : new ForegroundColorSpan(color));
        } catch (IllegalArgumentException e) {
            // not a colour: no span
        }
    }

    private static void addSize(List<Object> spans, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        String v = value.trim().toLowerCase(Locale.ROOT);
        // Only a "px" ending means pixels. No unit, "dp", "dip" or "sp" all mean dp. Example:
        // "14px" gives 14 px, "12.6sp" gives 13 dp, and "16" gives 16 dp.
        boolean dip = !v.endsWith("px");
        v = v.replace("dip", "").replace("dp", "").replace("px", "").replace("sp", "").trim();
        try {
            int size = Math.round(Float.parseFloat(v));
            // Sizes that round to zero or below add no span.
            if (size > 0) {
                spans.add(new AbsoluteSizeSpan(size, dip));
            }
        } catch (NumberFormatException e) {
            // not a size: no span
        }
    }

    private static void appendImage(SpannableStringBuilder out, String src, Html.ImageGetter imageGetter) {
        if (TextUtils.isEmpty(src)) {
            return;
        }
        Drawable drawable = null;
        int resId = 0;
        int height = 0;
        // With a getter, the drawable comes from it and resId stays 0. toHtml writes an img only
        // for a nonzero resId.
        if (imageGetter != null) {
            drawable = imageGetter.getDrawable(src);
        } else {
            Application app = ActivityLifecycle.get().getApplication();
            if (app != null) {
                Resources res = app.getResources();
                // The src is taken as a resource entry name in the app's package, tried as a
                // mipmap first, then as a drawable. The image is sized as a square one 16 sp text
                // line high.
                resId = res.getIdentifier(src, "mipmap", app.getPackageName());
                if (resId == 0) {
                    resId = res.getIdentifier(src, "drawable", app.getPackageName());
                }
                if (resId != 0) {
                    drawable = res.getDrawable(resId, null);
                    Paint paint = new Paint();
                    paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, res.getDisplayMetrics()));
                    Paint.FontMetrics fm = paint.getFontMetrics();
                    height = (int) (fm.descent - fm.ascent);
                    drawable.setBounds(0, 0, height, height);
                }
            }
        }
        if (drawable == null) {
            return;
        }
        KevinImageSpan span = new KevinImageSpan(drawable);
        span.setResId(resId);
        // With a getter, the height comes from the drawable's bounds.
        span.setHeight(height > 0 ? height : drawable.getBounds().height());
        int start = out.length();
        out.append(OBJECT_CHAR);
        out.setSpan(span, start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Reads name, optional '=', then a quoted or unquoted value. Keys are lower-cased, a name
     * without a value maps to "", and a repeated name keeps its last value. Example:
     * color="#FF0000" size=14 gives color → #FF0000 and size → 14. An unclosed quote takes the
     * rest of the text.
     */
    private static Map<String, String> parseAttributes(String text) {
        Map<String, String> attrs = new HashMap<>();
        int i = 0;
        int n = text.length();
        while (i < n) {
            while (i < n && Character.isWhitespace(text.charAt(i))) i++;
            int keyStart = i;
            while (i < n && text.charAt(i) != '=' && !Character.isWhitespace(text.charAt(i))) i++;
            String key = text.substring(keyStart, i).toLowerCase(Locale.ROOT);
            while (i < n && Character.isWhitespace(text.charAt(i))) i++;
            String value = "";
            if (i < n && text.charAt(i) == '=') {
                i++;
                while (i < n && Character.isWhitespace(text.charAt(i))) i++;
                if (i < n && (text.charAt(i) == '"' || text.charAt(i) == '\'')) {
                    char quote = text.charAt(i++);
                    int valueStart = i;
                    while (i < n && text.charAt(i) != quote) i++;
                    value = text.substring(valueStart, i);
                    i++;
                } else {
                    int valueStart = i;
                    while (i < n && !Character.isWhitespace(text.charAt(i))) i++;
                    value = text.substring(valueStart, i);
                }
            }
            if (!key.isEmpty()) {
                attrs.put(key, decodeAll(value));
            }
        }
        return attrs;
    }

    private static String decodeAll(String value) {
        // Values without '&' are returned unchanged.
        if (value.indexOf('&') < 0) {
            return value;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < value.length()) {
            char c = value.charAt(i);
            int semi = c == '&' ? value.indexOf(';', i) : -1;
            // Uses the same 10-character limit for entities as fromHtml.
            String entity = semi > i && semi - i <= 10 ? decodeEntity(value.substring(i + 1, semi)) : null;
            if (entity != null) {
                sb.append(entity);
                i = semi + 1;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    private static String decodeEntity(String name) {
        switch (name) {
            case "lt":
                return "<";
            case "gt":
                return ">";
            case "amp":
                return "&";
            case "quot":
                return "\"";
            case "apos":
                return "'";
            case "nbsp":
                return " ";
            default:
                if (name.startsWith("#")) {
                    try {
                        // Numeric references may be decimal or hex, so "#38" and "#x26" both give
                        // code 38. A bad number or an invalid code point throws
                        // IllegalArgumentException and yields null, which leaves the '&' as text.
                        int code = name.startsWith("#x") || name.startsWith("#X")
                                ? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1));
                        return new String(Character.toChars(code));
                    } catch (IllegalArgumentException e) {
                        return null;
                    }
                }
                return null;
        }
    }

    /**
     * Lines are split at '\n', each converted by withinLine, with "<br>" between them. Example:
     * "a\nb" gives "a<br>b". Null or empty text gives "".
     */
    public static String toHtml(Spanned text, int option) {
        StringBuilder out = new StringBuilder();
        if (text == null) {
            return "";
        }
        int len = text.length();
        int lineStart = 0;
        while (true) {
            int next = TextUtils.indexOf(text, '\n', lineStart);
            if (next < 0) {
                next = len;
            }
            withinLine(out, text, lineStart, next);
            // Only the last line ends the loop. A text ending in '\n' makes one more empty pass,
            // so "a\n" gives "a<br>".
            if (next >= len) {
                break;
            }
            out.append("<br>");
            lineStart = next + 1;
        }
        return out.toString();
    }

    private static void withinLine(StringBuilder out, Spanned text, int start, int end) {
        int next;
        for (int i = start; i < end; i = next) {
            // Each run keeps the same set of spans throughout and is written with its own opening
            // and closing tags, so no tag crosses a run or line edge. Example: bold on [0, 4) and
            // underline on [2, 6) give three runs, the middle one wrapped in both tags.
            next = text.nextSpanTransition(i, end, CharacterStyle.class);
            CharacterStyle[] all = text.getSpans(i, next, CharacterStyle.class);
            List<CharacterStyle> spans = new ArrayList<>();
            KevinImageSpan image = null;
            for (CharacterStyle span : all) {
                int spanStart = text.getSpanStart(span);
                int spanEnd = text.getSpanEnd(span);
                // Only spans covering the whole run count; empty spans are skipped.
                if (spanStart > i || spanEnd < next || spanStart == spanEnd) {
                    continue;
                }
                if (span instanceof KevinImageSpan) {
                    image = (KevinImageSpan) span;
                } else {
                    spans.add(span);
                }
            }
            List<String> closeTags = new ArrayList<>();
            for (CharacterStyle span : spans) {
                String open = openTag(span, closeTags);
                if (open != null) {
                    out.append(open);
                }
            }
            if (image != null) {
                // An image is written as its resource entry name. If no name is found, nothing is
                // written for it.
                String name = resourceName(image.getResId());
                if (name != null) {
                    out.append("<img src=\"").append(name).append("\">");
                }
            } else {
                withinStyle(out, text, i, next);
            }
            // Closing tags are written in reverse of their opening order, so the tags nest.
            for (int k = closeTags.size() - 1; k >= 0; k--) {
                out.append(closeTags.get(k));
            }
        }
    }

    private static String openTag(CharacterStyle span, List<String> closeTags) {
        if (span instanceof StyleSpan) {
            int style = ((StyleSpan) span).getStyle();
            StringBuilder sb = new StringBuilder();
            // A style with both bits set gives "<b><i>" and closes as "</i></b>".
            if ((style & Typeface.BOLD) != 0) {
                sb.append("<b>");
                closeTags.add("</b>");
            }
            if ((style & Typeface.ITALIC) != 0) {
                sb.append("<i>");
                closeTags.add("</i>");
            }
            return sb.toString();
        }
        if (span instanceof UnderlineSpan) {
            closeTags.add("</u>");
            return "<u>";
        }
        if (span instanceof StrikethroughSpan) {
            closeTags.add("</strike>");
            return "<strike>";
        }
        // Tested before ForegroundColorSpan, so a checked span is written as "checked" rather than
        // as a font colour.
        if (span instanceof KevinCheckedSpan) {
            closeTags.add("</checked>");
            return "<checked>";
        }
        if (span instanceof ForegroundColorSpan) {
            closeTags.add("</font>");
            return "<font color=\"" + colorString(((ForegroundColorSpan) span).getForegroundColor()) + "\">";
        }
        if (span instanceof BackgroundColorSpan) {
            closeTags.add("</span>");
            return "<span style=\"background-color:" + colorString(((BackgroundColorSpan) span).getBackgroundColor()) + ";\">";
        }
        if (span instanceof AbsoluteSizeSpan) {
            AbsoluteSizeSpan size = (AbsoluteSizeSpan) span;
            closeTags.add("</span>");
            // The unit is written as "dp" or "px", the two forms addSize reads back.
            return "<span style=\"font-size:" + size.getSize() + (size.getDip() ? "dp" : "px") + ";\">";
        }
        if (span instanceof URLSpan) {
            String url = ((URLSpan) span).getURL();
            if (url == null) {
                return null;
            }
            closeTags.add("</a>");
            // '&' is replaced first so the other escapes are not escaped twice; decodeAll undoes
            // them when the attribute is read.
            return "<a href=\"" + url.replace("&", "&amp;").replace("\"", "&quot;")
                    .replace("<", "&lt;").replace(">", "&gt;") + "\">";
        }
        return null;
    }

    /**
     * Opaque colours are written as #RRGGBB, others as #AARRGGBB; both are forms addColor reads
     * back. Example: 0xFF112233 gives "#112233".
     */
    private static String colorString(int color) {
        if (Color.alpha(color) == 0xFF) {
            return String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF);
        }
        return String.format(Locale.ROOT, "#%08X", color);
    }

    /**
     * Gives only the entry name, without its type, which appendImage resolves again as a mipmap or
     * a drawable.
     */
    private static String resourceName(int resId) {
        Application app = ActivityLifecycle.get().getApplication();
        if (resId == 0 || app == null) {
            return null;
        }
        try {
            return app.getResources().getResourceEntryName(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static void withinStyle(StringBuilder out, CharSequence text, int start, int end) {
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else if (c == '&') {
                out.append("&amp;");
            } else if (c == '\uFFFC') {
                // an object without an image span: nothing to write
            } else if (c == ' ' && i + 1 < end && text.charAt(i + 1) == ' ') {
                // The first space of each pair becomes "&nbsp;" so runs of spaces survive.
                // Example: three spaces between "a" and "b" become "&nbsp;&nbsp; ".
                out.append("&nbsp;");
            } else {
                out.append(c);
            }
        }
    }

    /**
     * A tag waiting on the stack: its name for matching the closing tag, the text offset where its
     * content begins, and the spans to set over that content when it closes. The span list may be
     * empty.
     */
    private static class OpenTag {
        final String name;
        final int start;
        final List<Object> spans;

        OpenTag(String name, int start, List<Object> spans) {
            this.name = name;
            this.start = start;
            this.spans = spans;
        }
    }
}
