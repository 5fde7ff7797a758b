/*
 * A ConfigurationConstraintLayout that decides which system bar insets it reacts to through five
 * flags: status bar, navigation bar, and the navigation bar's left, right and bottom sides. The
 * flags are read from XML attributes in the constructor or changed later by setters, and all of
 * them live in one TranslucentBarConfig. The inset callbacks hand their data to that config.
 * computeSystemWindowInsets and fitSystemWindows pass a Rect together with the view's layout info
 * to applyPadding. onApplyWindowInsets passes the WindowInsets to applyInsets before the
 * superclass sees them.
 */
package com.lb.library.translucent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import com.lb.library.configuration.ConfigurationConstraintLayout;

import libutils.TranslucentStyleables;
import libutils.ViewUtils;

public class TranslucentBarConstraintLayout extends ConfigurationConstraintLayout {

    /**
     * One config per view, shared by the constructor, the setters and every inset callback. Its
     * field values are the fallbacks for any attribute missing from the XML.
     */
    private final TranslucentBarConfig barConfig = new TranslucentBarConfig();

    public TranslucentBarConstraintLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslucentBarConstraintLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attrs may be null when the view is built in code, and then every flag keeps the config's
        // default.
        if (attrs != null) {
            // Attribute values come from the XML first, then from the theme style named by
            // defStyleAttr. A defStyleRes of 0 means no further fallback style.
            final TypedArray array = context.obtainStyledAttributes(attrs, TranslucentStyleables.TranslucentBarConstraintLayout, defStyleAttr, 0);
            barConfig.allowStatusBarPadding = array.getBoolean(TranslucentStyleables.TranslucentBarConstraintLayout_allowStatusBarPadding, barConfig.allowStatusBarPadding);
            barConfig.allowNavigationBarPadding = array.getBoolean(TranslucentStyleables.TranslucentBarConstraintLayout_allowNavigationBarPadding, barConfig.allowNavigationBarPadding);
            barConfig.allowNavigationBarPaddingLeft = array.getBoolean(TranslucentStyleables.TranslucentBarLinearLayout_allowNavigationBarPaddingLeft, barConfig.allowNavigationBarPaddingLeft);
            barConfig.allowNavigationBarPaddingRight = array.getBoolean(TranslucentStyleables.TranslucentBarLinearLayout_allowNavigationBarPaddingRight, barConfig.allowNavigationBarPaddingRight);
            barConfig.allowNavigationBarPaddingBottom = array.getBoolean(TranslucentStyleables.TranslucentBarLinearLayout_allowNavigationBarPaddingBottom, barConfig.allowNavigationBarPaddingBottom);
            // Recycling returns the TypedArray to the framework's pool, so it must not be read
            // after this line.
            array.recycle();
        }
    }

    @Override
    public WindowInsets computeSystemWindowInsets(final WindowInsets in, final Rect outLocalInsets) {
        // The superclass fills outLocalInsets first, so applyPadding works on the insets this view
        // keeps. The WindowInsets that the superclass returned are passed back unchanged.
        final WindowInsets insets = super.computeSystemWindowInsets(in, outLocalInsets);
        barConfig.applyPadding(outLocalInsets, ViewUtils.getLayoutInfo(this));
        return insets;
    }

    @Override
    protected boolean fitSystemWindows(final Rect out) {
        // applyPadding runs on the rect before the superclass handles it. The boolean returned is
        // the superclass's own result.
        barConfig.applyPadding(out, ViewUtils.getLayoutInfo(this));
        return super.fitSystemWindows(out);
    }

    @Override
    public WindowInsets onApplyWindowInsets(final WindowInsets insets) {
        // The config sees the insets before the superclass dispatches them. The return value comes
        // from the superclass.
        barConfig.applyInsets(insets);
        return super.onApplyWindowInsets(insets);
    }

    /**
     * The empty body means a listener passed here is never registered, so onApplyWindowInsets
     * above stays the only path for insets.
     */
    @Override
    public void setOnApplyWindowInsetsListener(final View.OnApplyWindowInsetsListener listener) {
    }


    /**
     * Like the other setters, this only changes the config and does not request a new inset pass.
     */
    public void setAllowNavigationBarPadding(final boolean allowNavigationBarPadding) {
        this.barConfig.allowNavigationBarPadding = allowNavigationBarPadding;

    }

    public void setAllowNavigationBarPaddingBottom(boolean allowNavigationBarPaddingBottom) {
        this.barConfig.allowNavigationBarPaddingBottom = allowNavigationBarPaddingBottom;

    }

    public void setAllowNavigationBarPaddingLeft(boolean allowNavigationBarPaddingLeft) {
        this.barConfig.allowNavigationBarPaddingLeft = allowNavigationBarPaddingLeft;

    }

    public void setAllowNavigationBarPaddingRight(boolean allowNavigationBarPaddingRight) {
        this.barConfig.allowNavigationBarPaddingRight = allowNavigationBarPaddingRight;

    }

    public void setAllowStatusBarPadding(final boolean allowStatusBarPadding) {
        this.barConfig.allowStatusBarPadding = allowStatusBarPadding;

    }
}
