/*
 * The same switch for a LinearLayoutManager: vertical scrolling is on by default, and
 * setScrollable toggles what canScrollVertically reports.
 */
package com.prisario.richeditorlibrary.view.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CanScrollLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollable = true;

    public CanScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollable;
    }
}
