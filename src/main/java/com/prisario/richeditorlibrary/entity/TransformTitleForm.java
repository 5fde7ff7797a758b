/*
 * Defines two title transform codes, 0 for normal and 1 for list, read through value().
 */
package com.prisario.richeditorlibrary.entity;

public enum TransformTitleForm {

    TRAN_TITLE_NORMAL(0),
    TRAN_TITLE_LIST(1),
    ;

    private int mForm;

    TransformTitleForm(int temper) {
        mForm = temper;
    }

    public int value() {
        return mForm;
    }
}
