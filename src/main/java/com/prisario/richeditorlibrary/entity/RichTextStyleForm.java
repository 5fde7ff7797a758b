/*
 * Lists seven character styles, from bold to text size, each with a fixed int from 0 to 6 returned
 * by value().
 */
package com.prisario.richeditorlibrary.entity;

public enum RichTextStyleForm {


    RICH_STYLE_BOLD(0), //加粗
    RICH_STYLE_ITALIC(1),// 斜体
    RICH_STYLE_UNDLINE(2), // 下划线
    RICH_STYLE_DELINE(3), //删除线
    RICH_STYLE_BACKGROUND(4), // 背景色
    RICH_STYLE_COLOR(5),// 文字颜色
    RICH_STYLE_SIZE(6);//文字大小
    private int mForm;

    RichTextStyleForm(int temper) {
        mForm = temper;
    }

    public int value() {
        return mForm;
    }

}
