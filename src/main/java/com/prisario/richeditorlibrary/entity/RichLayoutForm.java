/*
 * Names the three alignments of an item, each with the int stored in BaseEntity.richLayoutForm.
 */
package com.prisario.richeditorlibrary.entity;

public enum RichLayoutForm {

    RICH_LAYOUT_LEFT(0), // 居左
    RICH_LAYOUT_MIDDLE(1), // 居中
    RICH_LAYOUT_RIGHT(2);//居右
    private int mForm;

    RichLayoutForm(int temper) {
        mForm = temper;
    }

    public int value() {
        return mForm;
    }

}
