/*
 * A WebView whose four startActionMode overloads wrap the caller's callback in
 * CustomActionCallBack. That wrapper forwards each call, logs and swallows exceptions, and
 * supplies defaults when the callback is null. The constructor also passes its context through
 * getFixedContext, which substitutes a configuration context on API levels 21 and 22.
 */
package com.lb.library.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.lb.library.L;

public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return super.startActionMode(new CustomActionCallBack(callback), type);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return super.startActionMode(new CustomActionCallBack(callback));
    }

    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback, int type) {
        return super.startActionModeForChild(originalView, new CustomActionCallBack(callback), type);
    }

    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback) {
        return super.startActionModeForChild(originalView, new CustomActionCallBack(callback));
    }


    /**
     * When the wrapped callback throws, the preset default is returned: true for create and item
     * click, false for prepare.
     */
    private static class CustomActionCallBack implements ActionMode.Callback {

        private ActionMode.Callback mBaseCallBack;

        public CustomActionCallBack(ActionMode.Callback callblack) {
            mBaseCallBack = callblack;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // With no wrapped callback, returning true still lets the action mode start.
            if (null == mBaseCallBack) {
                return true;
            }
            boolean res = true;
            try {
                res = mBaseCallBack.onCreateActionMode(mode, menu);
            } catch (Exception e) {
                L.e("CustomActionCallBack", e);
            }
            return res;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            if (null == mBaseCallBack) {
                // false tells the framework the menu was not updated.
                return false;
            }
            boolean res = false;
            try {
                res = mBaseCallBack.onPrepareActionMode(mode, menu);
            } catch (Exception e) {
                L.e("CustomActionCallBack", e);
            }
            return res;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (null == mBaseCallBack) {
                // true marks the click as handled.
                return true;
            }
            boolean res = true;
            try {
                res = mBaseCallBack.onActionItemClicked(mode, item);
            } catch (Exception e) {
                L.e("CustomActionCallBack", e);
            }
            return res;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Destroy has no return value, so a null callback means nothing happens.
            if (null != mBaseCallBack) {
                try {
                    mBaseCallBack.onDestroyActionMode(mode);
                } catch (Exception e) {
                    L.e("CustomActionCallBack", e);
                }
            }
        }
    }


    /**
     * Only API 21 and 22 (LOLLIPOP up to but excluding M) get a context built from an empty
     * Configuration; for example, SDK_INT 22 is replaced and 23 is returned unchanged. The
     * constructor applies this before the WebView superclass receives the context.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Context getFixedContext(Context context) {
        int api_version = Build.VERSION.SDK_INT;
        if (api_version >= Build.VERSION_CODES.LOLLIPOP && api_version < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }

}
