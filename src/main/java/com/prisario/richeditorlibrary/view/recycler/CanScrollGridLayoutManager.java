/*
 * A GridLayoutManager whose vertical scrolling can be switched off at runtime: after
 * setScrollable(false), canScrollVertically reports false until it is set back to true.
 */
package com.prisario.richeditorlibrary.view.recycler;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class CanScrollGridLayoutManager extends GridLayoutManager {
    private boolean scrollable = true;

    public CanScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return scrollable;
    }


    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
