/*
 * Plain holder for one text style: five on/off flags for bold, italic, underline, strikethrough
 * and highlight, plus a font size and a colour value, all public and mutable.
 */
package com.kevin.richedittext.edit;

/**
 * 字体样式
 */

public class FontStyle {

    public boolean isBold;  //是否设置了加粗

    public boolean isItalic;  //是否设置了斜体

    public boolean isUnderline;  //是否设置了下划线

    public boolean isStreak;   //是否设置了删除线

    public boolean isBgColor;    //是否设置了荧光笔

    public int fontSize;   //字体大小

    public int fontColor;  //字体颜色


    public FontStyle(boolean isBold, boolean isItalic, boolean isUnderline, boolean isStreak, boolean isBgColor, int fontSize, int fontColor) {
        this.isBold = isBold;
        this.isItalic = isItalic;
        this.isUnderline = isUnderline;
        this.isStreak = isStreak;
        this.isBgColor = isBgColor;
        this.fontSize = fontSize;
        this.fontColor = fontColor;
    }

    /**
     * Leaves every flag false and both numbers zero.
     */
    public FontStyle() {

    }
}
