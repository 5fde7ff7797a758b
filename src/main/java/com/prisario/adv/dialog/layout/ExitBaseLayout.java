/*
 * Base for the exit dialog's content layouts, which builds the view lazily through the subclass's
 * onCreateView and reuses it afterwards.
 */
package com.prisario.adv.dialog.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 退出弹窗，基类布局
 */
public abstract class ExitBaseLayout {
    protected Context mContext;
    protected View mContentView;

    public ExitBaseLayout(Context context) {
        this.mContext = context;
    }

    public View getContentView(boolean isLandscape) {
        // Creation is retried on each call while onCreateView keeps returning null.
        if (mContentView == null) {
            mContentView = onCreateView(LayoutInflater.from(mContext), isLandscape);
        }
        return mContentView;
    }


    /**
     * 创建内容布局
     */
    protected abstract View onCreateView(LayoutInflater inflater, boolean isLandscape);
}
