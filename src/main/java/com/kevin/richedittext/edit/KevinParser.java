/*
 * Converts between HTML strings and styled text through CustomHtml with flags 0; fromHtml hands
 * back an empty SpannedString instead of null.
 */
package com.kevin.richedittext.edit;

import android.text.Spanned;
import android.text.SpannedString;

import com.kevin.richedittext.edit.handle.CustomHtml;

public class KevinParser {

    public static Spanned fromHtml(String html) {
        Spanned result = CustomHtml.fromHtml(html, 0, null, null);
        return result == null ? new SpannedString("") : result;
    }

    public static String toHtml(Spanned html) {
        return CustomHtml.toHtml(html, 0);
    }

}
