/*
 * A divider row keeps BaseHolder's empty bindData unchanged.
 */
package com.prisario.richeditorlibrary.holder;

import android.view.View;

/**
 * A divider row: a line, nothing to bind.
 */
public class DivideHolder extends BaseHolder {

    public DivideHolder(View itemView) {
        super(itemView);
    }
}
