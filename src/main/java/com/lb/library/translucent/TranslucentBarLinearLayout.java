/*
 * A LinearLayout built on ConfigurationLinearLayout that keeps five inset flags in a
 * TranslucentBarConfig: status bar, navigation bar, and the navigation bar's left, right and
 * bottom sides. The constructor fills the flags from XML attributes, and the setters change them
 * at runtime. The framework's inset callbacks route through the same config. The Rect-based paths,
 * computeSystemWindowInsets and fitSystemWindows, call applyPadding with the view's layout info.
 * The WindowInsets path calls applyInsets before the superclass runs.
 */
package com.lb.library.translucent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import com.lb.library.configuration.ConfigurationLinearLayout;

import libutils.TranslucentStyleables;
import libutils.ViewUtils;

public class TranslucentBarLinearLayout extends ConfigurationLinearLayout {

    /**
     * Created with the view and never replaced, so a setter's change is seen by every later inset
     * callback. Its defaults cover attributes left out of the XML.
     */
    private final TranslucentBarConfig barConfig = new TranslucentBarConfig();

    public TranslucentBarLinearLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslucentBarLinearLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With null attrs, for example when the view is built in code, no attributes are read and
        // the defaults stand.
        if (attrs != null) {
            // Looks values up in the XML, then in the defStyleAttr theme style. The trailing 0
            // means there is no default style resource.
            final TypedArray array = context.obtainStyledAttributes(attrs, TranslucentStyleables.TranslucentBarLinearLayout, defStyleAttr, 0);
            barConfig.allowStatusBarPadding = array.getBoolean(TranslucentStyleables.TranslucentBarLinearLayout_allowStatusBarPadding, barConfig.allowStatusBarPadding);
            barConfig.allowNavigationBarPadding = array.getBoolean(TranslucentStyleables.TranslucentBarLinearLayout_allowNavigationBarPadding, barConfig.allowNavigationBarPadding);
            barConfig.allowNavigationBarPaddingLeft = array.getBoolean(TranslucentStyleables.TranslucentBarLinearLayout_allowNavigationBarPaddingLeft, barConfig.allowNavigationBarPaddingLeft);
            barConfig.allowNavigationBarPaddingRight = array.getBoolean(TranslucentStyleables.TranslucentBarLinearLayout_allowNavigationBarPaddingRight, barConfig.allowNavigationBarPaddingRight);
            barConfig.allowNavigationBarPaddingBottom = array.getBoolean(TranslucentStyleables.TranslucentBarLinearLayout_allowNavigationBarPaddingBottom, barConfig.allowNavigationBarPaddingBottom);
            // The TypedArray belongs to the framework pool once recycled and must not be used
            // again.
            array.recycle();
        }
    }

    @Override
    public WindowInsets computeSystemWindowInsets(final WindowInsets in, final Rect outLocalInsets) {
        final WindowInsets insets = super.computeSystemWindowInsets(in, outLocalInsets);
        // Runs after the superclass has written the local insets into outLocalInsets, so the
        // config adjusts what this view keeps, not the raw input. The returned insets are the
        // superclass's, unchanged.
        barConfig.applyPadding(outLocalInsets, ViewUtils.getLayoutInfo(this));
        return insets;
    }


    @Override
    protected boolean fitSystemWindows(final Rect out) {
        // The config handles the rect first, and the superclass then decides the boolean result.
        barConfig.applyPadding(out, ViewUtils.getLayoutInfo(this));
        return super.fitSystemWindows(out);
    }

    @Override
    public WindowInsets onApplyWindowInsets(final WindowInsets insets) {
        // applyInsets receives the insets ahead of the superclass's own handling.
        barConfig.applyInsets(insets);
        return super.onApplyWindowInsets(insets);
    }

    /**
     * The override has no body, so an outside listener can never replace the inset handling above.
     */
    @Override
    public void setOnApplyWindowInsetsListener(final View.OnApplyWindowInsetsListener listener) {
    }

    /**
     * The setters only write the flag and do not call requestApplyInsets.
     */
    public void setAllowNavigationBarPadding(final boolean allowNavigationBarPadding) {
        barConfig.allowNavigationBarPadding = allowNavigationBarPadding;

    }

    public void setAllowNavigationBarPaddingBottom(final boolean allowNavigationBarPaddingBottom) {
        barConfig.allowNavigationBarPaddingBottom = allowNavigationBarPaddingBottom;

    }

    public void setAllowNavigationBarPaddingLeft(final boolean allowNavigationBarPaddingLeft) {
        barConfig.allowNavigationBarPaddingLeft = allowNavigationBarPaddingLeft;

    }

    public void setAllowNavigationBarPaddingRight(final boolean allowNavigationBarPaddingRight) {
        barConfig.allowNavigationBarPaddingRight = allowNavigationBarPaddingRight;

    }

    public void setAllowStatusBarPadding(final boolean allowStatusBarPadding) {
        barConfig.allowStatusBarPadding = allowStatusBarPadding;

    }
}
