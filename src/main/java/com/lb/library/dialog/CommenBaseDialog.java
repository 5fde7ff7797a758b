/*
 * Base for dialogs built from a CommenBaseParams object. Subclasses supply the content view, and
 * this class wraps it in a layout that reports configuration changes. On each show it applies
 * size, gravity, dimming, soft-input mode and background to the window, and it routes dismiss and
 * key-up callbacks to listeners in the params. Every dialog registers itself in a static map under
 * its params tag, which starts with the context's toString(). Static helpers use that map to
 * dismiss one dialog by tag, all dialogs of one activity, or every dialog.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;

import com.lb.library.R;
import com.lb.library.ScreenUtils;
import com.lb.library.configuration.ConfigurationFrameLayout;
import com.lb.library.configuration.OnConfigurationChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class CommenBaseDialog extends Dialog implements OnConfigurationChangeListener {
    /**
     * Maps each tag to a live dialog: the constructor adds the entry and dismiss removes it. A
     * second dialog with the same tag replaces the first in the map.
     */
    protected final static Map<String, CommenBaseDialog> DIALOG_CACHE = new HashMap<String, CommenBaseDialog>();
    private CommenBaseParams mParams;
    private String tag;

    public CommenBaseDialog(Context context, CommenBaseParams params) {
        super(context, R.style.CommonDialog);
        this.mParams = params;
        // The params object caches its tag, so this field matches the map key used on the next
        // line.
        this.tag = this.mParams.getTag(context);
        DIALOG_CACHE.put(this.mParams.getTag(context), this);

        ScreenUtils.isLandscape(context);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The root reports configuration changes back to this dialog so that a scaled width can be
        // recomputed.
        ConfigurationFrameLayout root = new ConfigurationFrameLayout(context);
        root.setOnConfigurationChangeListener(this);
        // The content fills the width and takes its height from params.height.
        root.addView(onCreateView(context, mParams),
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mParams.height));
        setContentView(root);
        setCancelable(mParams.cancelable);
        setCanceledOnTouchOutside(mParams.canceledOnTouchOutside);
    }

    protected abstract View onCreateView(Context context, CommenBaseParams mParams);

    @Override
    public void show() {
        super.show();
        setWindowParams();
    }

    protected void setWindowParams() {
        if (getWindow() != null && mParams != null) {
            final LayoutParams windowParams = getWindow().getAttributes();
            if (windowParams == null) {
                return;
            }
            // width; -10 means a fixed share of the screen width
            if (mParams.width != -10) {
                windowParams.width = mParams.width;
            } else {
                windowParams.width = ScreenUtils.getScaleWidthOfScreen(getContext(), 0.9f);
            }
            // height
            windowParams.height = mParams.height;
            windowParams.gravity = Gravity.CENTER;
            windowParams.flags |= LayoutParams.FLAG_DIM_BEHIND;
            windowParams.dimAmount = mParams.dimAmount;
            // The default of -1 leaves the window's current soft input mode unchanged.
            if (mParams.softInputMode != -1) {
                windowParams.softInputMode = mParams.softInputMode;
            }
            getWindow().setAttributes(windowParams);
            // Without a background drawable, the window falls back to plain white.
            if (mParams.background != null) {
                getWindow().setBackgroundDrawable(mParams.background);
            } else {
                getWindow().setBackgroundDrawableResource(android.R.color.white);
            }
        }
    }

    @Override
    public void dismiss() {
        // The tag leaves the map and the dismiss listener runs before the window is dismissed. Any
        // exception is printed and swallowed, so if the listener throws, super.dismiss() is
        // skipped.
        try {
            DIALOG_CACHE.remove(tag);
            if (mParams != null && mParams.mOnDismissListener != null) {
                mParams.mOnDismissListener.onDismiss(this);
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mParams != null && mParams.mOnKeyUpListener != null) {
            if (mParams.mOnKeyUpListener.onKey(this, keyCode, event)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onViewConfigurationChanged(Configuration newConfig) {
        Window window = getWindow();
        if (window != null) {
            if (mParams != null) {
                // Only the -10 screen-share width is recomputed, from the new configuration, so
                // after rotation it stays at 0.9 of the new width. Fixed widths are left alone.
                if (mParams.width == -10) {
                    LayoutParams newDialogAttrs = window.getAttributes();
                    if (newDialogAttrs == null) {
                        return;
                    }
                    newDialogAttrs.width = ScreenUtils.getScaleWidthOfScreen(getContext(), newConfig, 0.9f);
                    window.setAttributes(newDialogAttrs);
                }

            }
        }
    }

    public static void dismissDialogWithParams(Activity activity, CommenBaseParams params) {
        dismissDialogWithTag(params.getTag(activity));
    }

    public static void dismissDialogWithTag(String tag) {
        if (DIALOG_CACHE.isEmpty()) {
            return;
        }
        // The entry is removed here, and dismiss() then removes the same tag again, which has no
        // further effect.
        CommenBaseDialog dialog = DIALOG_CACHE.remove(tag);
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void dismissDialogInActivity(Activity activity) {
        if (DIALOG_CACHE.isEmpty()) {
            return;
        }
        // Tags start with context.toString(), so keys with this activity's string as a prefix
        // belong to its dialogs. Matches are removed through the iterator and dismissed
        // afterwards, because dismiss() also changes DIALOG_CACHE and would break the iteration.
        String regex = activity.toString();
        Iterator<String> iterator = DIALOG_CACHE.keySet().iterator();
        List<CommenBaseDialog> dialogs = new ArrayList<CommenBaseDialog>();
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            if (key.startsWith(regex)) {
                dialogs.add(DIALOG_CACHE.get(key));
                iterator.remove();
            }
        }
        for (CommenBaseDialog dialog : dialogs) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialogs.clear();
    }

    public static void dismissAll() {
        if (DIALOG_CACHE.isEmpty()) {
            return;
        }
        // Dismissing works on a copy after the map is cleared, since each dismiss() removes its
        // own tag from DIALOG_CACHE.
        Map<String, CommenBaseDialog> cloneMap = new HashMap<String, CommenBaseDialog>(DIALOG_CACHE);
        DIALOG_CACHE.clear();
        Iterator<CommenBaseDialog> iterator = cloneMap.values().iterator();
        while (iterator.hasNext()) {
            try {
                iterator.next().dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class CommenBaseParams {
        /**
         * A value of -10 requests 0.9 of the screen width; other values go straight into the
         * window attributes.
         */
        public int width;
        public int height;
        public int paddingLeft;
        public int paddingRight;
        public int paddingTop;
        public int paddingBottom;
        public boolean buttonAllCap;
        public boolean titleBold; // default is false
        public boolean cancelable;
        public boolean canceledOnTouchOutside;// default is false
        public int softInputMode = -1; // default is -1
        public float dimAmount;// default is 0
        public Drawable background;
        public DialogInterface.OnDismissListener mOnDismissListener;// default is null
        public DialogInterface.OnKeyListener mOnKeyUpListener;// default is null
        /**
         * Optional; when set, it replaces the hash-based suffix of the tag.
         */
        public String id;
        protected String tag;

        public String getTag(Context context) {
            // The tag is built once and kept, so the context of the first call fixes it. For
            // example, with id "confirm" and a context printing as "MainActivity@1a2b", the tag is
            // "MainActivity@1a2bconfirm". Without an id, the suffix is the hash code of this
            // object's toString().
            if (tag == null) {
                if (id == null) {
                    tag = context.toString() + toString().hashCode();
                } else {
                    tag = context.toString() + this.id;
                }
            }
            return tag;
        }
    }
}
