/*
 * Lists the row kinds of the rich editor; each pairs a numeric code with a text name.
 */
package com.prisario.richeditorlibrary.entity;

public enum RichTextForm {

    /**
     * value() is the editType stored in the note JSON (BaseEntity.richTextform); getName() is the
     * android:tag of the row's edit field in the item layouts.
     */
    RICH_TEXT_NORMAL(0, "normal"), // 普通文本
    RICH_TEXT_CHECK(1, "check"), // 待办清单
    RICH_TEXT_POINT(2, "point"), // 圆点列表
    RICH_TEXT_NUM(3, "num"), // 数字列表
    RICH_TEXT_IMAGE(4, "image"), // 图片
    RICH_TEXT_AUDIO(5, "audio"), // 音频
    RICH_TEXT_TITLE(6, "title"), // 标题
    RICH_TEXT_DIVIDE(7, "divide");// 分割线
    private int mForm;
    private String mName;

    /**
     * Because value() is what gets stored, the numbers passed here must stay fixed; the order of
     * the constants does not matter.
     */
    RichTextForm(int temper, String name) {
        mForm = temper;
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public int value() {
        return mForm;
    }
}
