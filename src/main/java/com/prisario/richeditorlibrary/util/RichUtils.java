/*
 * Converts a note's content between a list of BaseEntity blocks and its JSON array form using
 * Gson. From that JSON it also derives a plain-text preview and the path of an image to show.
 * transformJsonToList is the shared entry point: it checks with isJsonForm that the string parses
 * as an org.json array before handing it to Gson. The analysis methods catch its failures and fall
 * back to an empty string or to RichTextUtils. getPaintTextWidth measures text at a given size on
 * a caller's Paint and puts the standard size back.
 */
package com.prisario.richeditorlibrary.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.entity.ImageEntityGsonAdatper;
import com.prisario.richeditorlibrary.entity.RichTextForm;
import com.kevin.richedittext.edit.KevinParser;
import com.kevin.richedittext.util.RichTextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import tool.notepad.notes.notebooks.R;

public class RichUtils {
    /**
     * 获取当前文字宽度
     */
    public static float getPaintTextWidth(Paint textPaint, float fontSize, float standardSize, String text) {
        float textWidth = 0;
        // Empty or null text returns 0 and leaves the paint untouched. Otherwise the paint ends at
        // standardSize; it is reset only when the sizes differ, since an equal fontSize already
        // leaves it there.
        if (!TextUtils.isEmpty(text)) {
            textPaint.setTextSize(fontSize);
            textWidth = textPaint.measureText(text);
            if (fontSize != standardSize) {
                textPaint.setTextSize(standardSize);
            }
        }
        return textWidth;
    }

    /**
     * 将数据类型转换为json
     */
    public static String transformToJson(List<BaseEntity> list) {
        String s = "";
        // A null or empty list gives an empty string, not "[]".
        if (list == null || list.size() <= 0) {
            return s;
        }
        // HTML escaping is off, so characters such as <, > and & in stored HTML are written
        // literally rather than as unicode escapes.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            s = gson.toJson(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Json转换为list集合
     */
    public static List<BaseEntity> transformJsonToList(String json) {
        List<BaseEntity> list = new ArrayList<>();
        // Input that is not a JSON array, such as an object or plain text, gives an empty list
        // instead of reaching Gson.
        if (json == null || !isJsonForm(json)) {
            return list;
        }
        // Gson errors from malformed entries inside a valid array are not caught here; the analyse
        // methods catch them.
        Gson gson = new GsonBuilder().registerTypeAdapter(BaseEntity.ImageEntity.class, new ImageEntityGsonAdatper()).create();
        list = gson.fromJson(json, new TypeToken<List<BaseEntity>>() {
        }.getType());
        return list;
    }



    /**
     * 提取json中文本（包含文本，图片，音频）
     */
    public static String analyseRichTextToString(Context context, String json) {
        try {
            List<BaseEntity> list = transformJsonToList(json);
            StringBuilder stringBuilder = new StringBuilder();
            // A null list, an empty result or any exception falls back to RichTextUtils. Non-array
            // content becomes an empty list here and so falls back through the empty-result check.
            if (list == null) {
                return RichTextUtils.analyseRichTextToString(json);
            }
            for (BaseEntity entity : list) {
                if (entity.isText) {
                    String content = entity.getContent();
                    // Text blocks that are empty or contain only newlines are dropped, unless they
                    // are list items, which keep their marker.
                    if ((!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.replaceAll("\n", ""))) || entity.isList()) {
                        // Each type gets a prefix: check items get the checked or unchecked tag
                        // plus a space, points get POINT plus a space, and numbered items get
                        // their serial number and a dot, or "1." when numEntity is null. A checked
                        // item "Milk" gives TAG_CHECKED + " Milk\n".
                        if (entity.getEditType() == RichTextForm.RICH_TEXT_CHECK.value())
                            if (entity.checkEntity != null && entity.checkEntity.isChecked) {
                                stringBuilder.append(RichTextUtils.TAG_CHECKED + " ");
                            } else {
                                stringBuilder.append(RichTextUtils.TAG_UNCHECKED + " ");
                            }
                        if (entity.getEditType() == RichTextForm.RICH_TEXT_POINT.value())
                            stringBuilder.append(RichTextUtils.POINT + " ");

                        if (entity.getEditType() == RichTextForm.RICH_TEXT_NUM.value()) {
                            if (entity.numEntity != null) {
                                stringBuilder.append(entity.getSerialNumber() + ".");
                            } else {
                                stringBuilder.append("1" + ".");
                            }
                        }
                        // Content is stored as HTML, and KevinParser converts it to display text
                        // before it is appended.
                        stringBuilder.append(KevinParser.fromHtml(content));
                        stringBuilder.append("\n");
                    }
                } else {
                    // Image and audio blocks add a localized placeholder line; other non-text
                    // types add nothing.
                    String str = "";
                    if (entity.getEditType() == RichTextForm.RICH_TEXT_IMAGE.value()) {
                        str = context.getResources().getString(R.string.note_list_show_title_image);
                    }
                    if (entity.getEditType() == RichTextForm.RICH_TEXT_AUDIO.value()) {
                        str = context.getResources().getString(R.string.note_list_show_title_audio);
                    }
                    if (!TextUtils.isEmpty(str)) {
                        stringBuilder.append(str);
                        stringBuilder.append("\n");
                    }
                }
            }
            if (TextUtils.isEmpty(stringBuilder.toString())) {
                return RichTextUtils.analyseRichTextToString(json);
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return RichTextUtils.analyseRichTextToString(json);
        }
    }

    /**
     * Returns the content of the first image block, or "" when there is none or parsing fails.
     */
    public static String analyseRichImage(String content) {
        try {
            List<BaseEntity> list = transformJsonToList(content);
            if (list != null) {
                for (BaseEntity entity : list) {
                    if (entity.getEditType() == RichTextForm.RICH_TEXT_IMAGE.value()) {
                        return entity.getContent();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Works like analyseRichImage but skips images whose content contains "_draw". For example,
     * ["a_draw.png", "b.jpg"] returns "b.jpg".
     */
    public static String checkExistImage(String content){
        try {
            List<BaseEntity> list = transformJsonToList(content);
            if (list != null) {
                for (BaseEntity entity : list) {
                    if (entity.getEditType() == RichTextForm.RICH_TEXT_IMAGE.value()) {
                        if(!entity.getContent().contains("_draw")){
                            return entity.getContent();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * True only when the content parses as a top-level org.json JSONArray; objects and plain text
     * give false.
     */
    public static boolean isJsonForm(String content) {
        try {
            new JSONArray(content);
            return true;
        } catch (Exception e) {

            return false;
        }
    }
}
