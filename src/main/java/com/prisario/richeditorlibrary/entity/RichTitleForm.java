/*
 * Defines title levels with codes 0 to 3. BaseEntity.getRichTitleForm matches
 * TitleEntity.titleForm against them and falls back to RICH_TITLE_NORMAL.
 */
package com.prisario.richeditorlibrary.entity;

public enum  RichTitleForm {

    //富文本排版样式
    RICH_TITLE_NORMAL(0), // 普通待样式
    RICH_TITLE_HEADLINE(1), //一级标签
    RICH_TITLE_SUBTITLE(2), // 二级标题
    RICH_TITLE_TITLE_1(3);//三级标题
    private int mForm;
    RichTitleForm(int temper){
        mForm=temper;
    }

    public int value(){
        return mForm;
    }
}
