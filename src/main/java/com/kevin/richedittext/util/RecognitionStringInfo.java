/*
 * Tells whether a whole string is a mail address, a web address or a phone number, using anchored
 * patterns. Separately, highlight scans a Spannable with patterns the caller supplies and rebuilds
 * its URLSpans from the matches found anywhere in the text.
 */
package com.kevin.richedittext.util;

import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tells mail addresses, web addresses and phone numbers apart, and marks them in a text as links
 * whose url is the matched text.
 */
public class RecognitionStringInfo {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,}$");
    private static final Pattern WEBSITE = Pattern.compile("^([hH][tT]{2}[pP][sS]?://|[wW]{3}\\.|[wW][aA][pP]\\.|[fF][tT][pP]\\.|[fF][iI][lL][eE]\\.)[-A-Za-z0-9+&@#/%?=~_|!:,.;]+$");
    /**
     * An optional plus, then 7 to 20 characters that begin and end with a digit and may hold
     * hyphens and brackets in between. Example: 555-0100 matches, while 12345 is too short.
     */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9][0-9\\-()]{5,18}[0-9]$");

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text).matches();
    }

    public static boolean isWebsite(String text) {
        return !TextUtils.isEmpty(text) && WEBSITE.matcher(text).matches();
    }

    public static boolean isPhoneNumber(String text) {
        return !TextUtils.isEmpty(text) && !isEmail(text) && PHONE.matcher(text).matches();
    }

    /**
     * Replaces the links of the text by one URLSpan for each match of the three patterns.
     */
    public static void highlight(Spannable spannable, String emailRegex, String phoneRegex, String urlRegex) {
        if (spannable == null) {
            return;
        }
        // Every existing URLSpan is removed first, so links from an earlier pass that no longer
        // match disappear.
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            spannable.removeSpan(span);
        }
        String text = spannable.toString();
        // The order sets the priority: mail, then web, then phone. A later match that overlaps an
        // earlier link is skipped, so digits inside a web address do not also become a phone link.
        for (String regex : new String[]{emailRegex, urlRegex, phoneRegex}) {
            // A null or empty pattern is skipped. The others are compiled on every call, and an
            // invalid one throws PatternSyntaxException.
            if (TextUtils.isEmpty(regex)) {
                continue;
            }
            Matcher matcher = Pattern.compile(regex).matcher(text);
            while (matcher.find()) {
                // Empty matches are skipped because they would give zero-length spans. getSpans
                // over the match range finds any link already placed within it.
                if (matcher.end() <= matcher.start()
                        || spannable.getSpans(matcher.start(), matcher.end(), URLSpan.class).length > 0) {
                    continue;
                }
                // The url is the matched text itself with no scheme added, so a mail or phone
                // match becomes a URLSpan holding the bare address or number.
                spannable.setSpan(new URLSpan(matcher.group()), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
