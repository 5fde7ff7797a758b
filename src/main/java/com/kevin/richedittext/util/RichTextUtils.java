/*
 * Turns stored note content into plain lines and answers questions about single lines.
 * analyseRichTextToString first reads the content as a JSON array of row objects. If parsing
 * fails, it falls back to splitting tagged text with analyseRichText. Both paths produce one line
 * per row, with a check mark, point or number prefix for list rows. The line helpers recognise the
 * same prefixes, so text written with them can be read back as list rows.
 */
package com.kevin.richedittext.util;

import android.text.Html;
import android.text.TextUtils;

import com.prisario.richeditorlibrary.entity.RichTextForm;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads note text that is not (or not only) the JSON rows: the tags of the earlier releases
 * (img, prisario-note-list, br), the plain editor's lines ("√ " / "□ ") and the plain text
 * RichUtils writes for sharing (check marks, points and "N." before the rows).
 */
public class RichTextUtils {

    public static final String TAG_CHECKED = String.valueOf('\u221A');
    public static final String TAG_UNCHECKED = String.valueOf('\u25A1');
    public static final String POINT = String.valueOf('\u2022');

    private static final String LIST_TAG = "<prisario-note-list";
    /**
     * The reluctant .*? stops at the first src attribute, and group 1 is the path between its
     * quotes.
     */
    private static final Pattern IMAGE_PATTERN = Pattern.compile("<img.*?src=\"(.*?)\"\\s*/?>");
    /**
     * A single alternation, so image, list and divider tags are found in the order they appear in
     * the content.
     */
    private static final Pattern TAG_PATTERN = Pattern.compile("<img.*?src=\"(.*?)\"\\s*/?>|<prisario-note-list.*?/>|<hr\\s*/?>");
    /**
     * The greedy (.*) runs to the last quote before the closing />, so quotes inside the content
     * stay part of the captured text.
     */
    private static final Pattern LIST_CONTENT_PATTERN = Pattern.compile("content=\"(.*)\"\\s*/>");
    /**
     * Digits and a dot that is not followed by a digit. Example: '3.' and '3. text' count as
     * numbered, while '3.5' does not.
     */
    private static final Pattern NUM_PATTERN = Pattern.compile("^(\\d+)\\.(?!\\d)");

    /**
     * 提取文本内容 (JSON rows or the older tagged text) without tags, one row a line.
     */
    public static String analyseRichTextToString(String content) {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        String trimmed = content.trim();
        // Only text starting with '[' is tried as JSON, so tagged content skips the parse attempt.
        if (trimmed.startsWith("[")) {
            try {
                // Text that only looks like an array makes the constructor throw, and the catch
                // below sends it on to the tagged-text reading.
                JSONArray array = new JSONArray(trimmed);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject row = array.optJSONObject(i);
                    // Rows with isText false are left out, and a row without the key counts as
                    // text.
                    if (row == null || !row.optBoolean("isText", true)) {
                        continue;
                    }
                    // A missing richTextform key reads as 0.
                    int form = row.optInt("richTextform");
                    if (form == RichTextForm.RICH_TEXT_CHECK.value()) {
                        JSONObject check = row.optJSONObject("checkEntity");
                        // The checked state comes from the nested checkEntity; when it is absent,
                        // the row shows as unchecked.
                        sb.append(check != null && check.optBoolean("isChecked") ? TAG_CHECKED : TAG_UNCHECKED).append(" ");
                    } else if (form == RichTextForm.RICH_TEXT_POINT.value()) {
                        sb.append(POINT).append(" ");
                    } else if (form == RichTextForm.RICH_TEXT_NUM.value()) {
                        JSONObject num = row.optJSONObject("numEntity");
                        // A number row without numEntity or serialNumber is written as 1. No space
                        // follows the dot, so a row reads like '2.Milk'.
                        sb.append(num != null ? num.optInt("serialNumber", 1) : 1).append(".");
                    }
                    sb.append(htmlToText(row.optString("content")));
                    sb.append("\n");
                }
                return sb.toString();
            } catch (Exception e) {
                // not JSON: read as tagged text
            }
        }
        // Image and divider lines carry no text and are dropped. List tags become a check prefix
        // followed by their content attribute.
        for (String line : analyseRichText(content)) {
            if (isImageMode(line) || hasDivilLine(line)) {
                continue;
            }
            if (line.startsWith(LIST_TAG)) {
                sb.append(analyseListChecked(line) ? TAG_CHECKED : TAG_UNCHECKED).append(" ");
                sb.append(htmlToText(analyseListText(line)));
            } else {
                sb.append(htmlToText(line));
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * 将文本拆分为行: every img / list / divider tag is a line of its own, the text between them is
     * split at "<br>" and "\n".
     */
    public static List<String> analyseRichText(String content) {
        List<String> lines = new ArrayList<>();
        if (TextUtils.isEmpty(content)) {
            return lines;
        }
        Matcher matcher = TAG_PATTERN.matcher(content);
        int index = 0;
        while (matcher.find()) {
            // Text before each tag becomes one or more lines, and the tag itself is always a line
            // of its own, even in mid-sentence.
            if (matcher.start() > index) {
                addTextLines(lines, content.substring(index, matcher.start()));
            }
            lines.add(matcher.group());
            index = matcher.end();
        }
        // Content that ends exactly at a tag adds no trailing empty line here.
        if (index < content.length()) {
            addTextLines(lines, content.substring(index));
        }
        return lines;
    }

    private static void addTextLines(List<String> lines, String text) {
        // \r\n is folded to \n first so no stray \r is left. Limit -1 keeps empty parts, so a
        // double break gives a blank line. Example: 'a<br>b\n' gives 'a', 'b' and ''.
        String[] parts = text.replace("\r\n", "\n").split("<br>|<br/>|<br />|\n", -1);
        for (String part : parts) {
            lines.add(part);
        }
    }

    private static String htmlToText(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        // Legacy mode turns block tags into line breaks. A single trailing newline is cut so each
        // row stays on one line.
        String text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        return text.endsWith("\n") ? text.substring(0, text.length() - 1) : text;
    }

    public static boolean isImageMode(String line) {
        // The line is trimmed and matched as a whole, so a line with an image tag plus other text
        // is not an image line.
        return line != null && IMAGE_PATTERN.matcher(line.trim()).matches();
    }

    public static String analyseImagePath(String line) {
        Matcher matcher = IMAGE_PATTERN.matcher(line);
        // Returns an empty string when the line has no image tag.
        return matcher.find() ? matcher.group(1) : "";
    }

    public static boolean hasDivilLine(String line) {
        return line != null && line.trim().matches("<hr\\s*/?>");
    }

    public static boolean isListMode(String line) {
        if (TextUtils.isEmpty(line)) {
            return false;
        }
        // A line counts as a list line if it has the list tag, a check or empty box followed by a
        // space, a point followed by a space, or a leading 'N.'.
        return line.startsWith(LIST_TAG) || line.startsWith(TAG_CHECKED + " ") || line.startsWith(TAG_UNCHECKED + " ")
                || HasPoint(line) || isNumText(line);
    }

    public static boolean HasPoint(String line) {
        return line != null && line.startsWith(POINT + " ");
    }

    public static boolean isNumText(String line) {
        return line != null && NUM_PATTERN.matcher(line).find();
    }

    public static int getNum(String line) {
        Matcher matcher = NUM_PATTERN.matcher(line);
        if (matcher.find()) {
            try {
                // A digit run too long for an int throws here. Both that case and a line without a
                // number fall back to 1.
                return Integer.parseInt(matcher.group(1));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
        return 1;
    }

    public static boolean analyseListChecked(String line) {
        if (line == null) {
            return false;
        }
        if (line.startsWith(LIST_TAG)) {
            // A tag line counts as checked when the text checkBox=true appears anywhere in the
            // tag.
            return line.contains("checkBox=true");
        }
        return line.startsWith(TAG_CHECKED + " ");
    }

    /**
     * 列表行的文本, without its check mark, point or number.
     */
    public static String analyseListText(String line) {
        if (line == null) {
            return "";
        }
        if (line.startsWith(LIST_TAG)) {
            Matcher matcher = LIST_CONTENT_PATTERN.matcher(line);
            return matcher.find() ? matcher.group(1) : "";
        }
        if (line.startsWith(TAG_CHECKED + " ") || line.startsWith(TAG_UNCHECKED + " ") || HasPoint(line)) {
            // Each of these prefixes is one character plus a space, so dropping two characters
            // leaves the row text.
            return line.substring(2);
        }
        Matcher matcher = NUM_PATTERN.matcher(line);
        if (matcher.find()) {
            // The text after 'N.' is trimmed, so '3. milk' and '3.milk' both give 'milk'.
            return line.substring(matcher.end()).trim();
        }
        // A line with no known prefix comes back unchanged.
        return line;
    }
}
