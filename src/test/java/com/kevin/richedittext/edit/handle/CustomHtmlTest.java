/*
 * Checks CustomHtml in both directions on one text built with several styles and lines, then
 * checks that the older inline background-colour form is still read. Spans are set by hand on
 * known offsets, converted by toHtml and read back by fromHtml. assertSpan then compares each
 * one's exact start and end.
 */
package com.kevin.richedittext.edit.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import com.kevin.richedittext.edit.span.KevinCheckedSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The HTML a rich row is stored as: every style the editor sets comes back, and each line break
 * is one "&lt;br&gt;" so rows split at the same places as their text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomHtmlTest {

    @Test
    public void stylesAndLinesSurviveTheRoundTrip() {
        // Offsets: "a<b" is 0-3, the line breaks sit at 7 and 15, "big" is 8-11, "red" 12-15 and
        // "done" 16-20. The underline from 2 to 11 crosses the first break.
        SpannableStringBuilder text = new SpannableStringBuilder("a<b & c\nbig red\ndone");
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setSpan(new UnderlineSpan(), 2, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setSpan(new AbsoluteSizeSpan(24, true), 8, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setSpan(new ForegroundColorSpan(Color.RED), 12, 15, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setSpan(new KevinCheckedSpan(), 16, 20, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setSpan(new StrikethroughSpan(), 16, 20, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The link holds & and quotes, which must be escaped in the attribute and restored
        // exactly.
        text.setSpan(new URLSpan("https://example.org/?a=1&b=\"2\""), 8, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        String html = CustomHtml.toHtml(text, 0);
        // The -1 limit keeps empty trailing pieces, so three pieces means exactly two <br>, one
        // for each line break.
        assertEquals(3, html.split("<br>", -1).length);
        // The < is written as &lt;, and the bold run is split where the underline starts, so each
        // tag pair covers one run of equal styles.
        assertTrue(html, html.startsWith("<b>a&lt;</b><b><u>b</u></b>"));

        Spanned back = CustomHtml.fromHtml(html, 0, null, null);
        // The plain text must match exactly, including the < and & and both breaks.
        assertEquals(text.toString(), back.toString());
        assertSpan(back, StyleSpan.class, 0, 3);
        assertSpan(back, AbsoluteSizeSpan.class, 8, 11);
        assertEquals(24, back.getSpans(8, 11, AbsoluteSizeSpan.class)[0].getSize());
        assertEquals(Color.RED, back.getSpans(12, 15, ForegroundColorSpan.class)[0].getForegroundColor());
        assertSpan(back, KevinCheckedSpan.class, 16, 20);
        assertSpan(back, StrikethroughSpan.class, 16, 20);
        assertSpan(back, URLSpan.class, 8, 11);
        assertEquals("https://example.org/?a=1&b=\"2\"", back.getSpans(8, 11, URLSpan.class)[0].getURL());
        // The underline runs across the first line break: one span a line.
        assertEquals(2, back.getSpans(0, back.length(), UnderlineSpan.class).length);
    }

    @Test
    public void readsTheHighlightThatOlderNotesHold() {
        // Older notes store a highlight as an inline style attribute on a span tag.
        Spanned back = CustomHtml.fromHtml("x<span style=background-color:#0BCE8D;>marked</span>", 0, null, null);
        assertEquals("xmarked", back.toString());
        BackgroundColorSpan[] marks = back.getSpans(0, back.length(), BackgroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(Color.parseColor("#0BCE8D"), marks[0].getBackgroundColor());
        // The highlight starts after the one-character prefix, at 1.
        assertEquals(1, back.getSpanStart(marks[0]));
    }

    private static void assertSpan(Spanned text, Class<?> type, int start, int end) {
        // Exactly one span of the type may overlap the range, and its bounds must match, so a
        // split or duplicated span fails.
        Object[] spans = text.getSpans(start, end, type);
        assertEquals(type.getSimpleName(), 1, spans.length);
        assertEquals(start, text.getSpanStart(spans[0]));
        assertEquals(end, text.getSpanEnd(spans[0]));
    }
}
