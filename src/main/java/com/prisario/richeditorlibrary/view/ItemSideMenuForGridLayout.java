/*
 * A grid-item variant of ItemSideMenuLayout. As the menu scrolls, it turns the content view about
 * its vertical axis instead of only sliding. The content and menu views are looked up by id after
 * inflation, and scrolling has no effect until both exist and the view has width.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import tool.notepad.notes.notebooks.R;

public class ItemSideMenuForGridLayout extends ItemSideMenuLayout {

    private View menuView2, contentView;

    public ItemSideMenuForGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSideMenuForGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void scrollMenuTo(int value) {
        int width = getWidth();
        // width > 0 also guards the division below before the first layout.
        if (menuView2 != null && contentView != null && width > 0) {
            menuView2.scrollTo(value, 0);
            // The angle grows with scroll: value equal to width gives 90 degrees. For example,
            // width 300 and value 150 give 45 degrees.
            float rotationY = value * 1.0f / width * 90;
            // The hinge is the left edge, or the right edge when rtl is set, at the vertical
            // center.
            contentView.setPivotX(rtl ? contentView.getWidth() : 0);
            contentView.setPivotY(contentView.getHeight() >> 1);
            contentView.setRotationY(rotationY);
        }
    }

    @Override
    protected int getScrollPosition() {
        // Reads the menu's own scroll, or 0 before inflation has found it.
        return menuView2 != null ? menuView2.getScrollX() : 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = findViewById(R.id.slide_content);
        menuView2 = findViewById(R.id.slide_menu_layout);
    }
}
