/*
 * Shows a single gift in a dialog whose content comes from BaseGiftDialogHelper and is rebuilt
 * whenever the configuration changes. A static field tracks the current dialog so that isShown and
 * dismissAll can reach it. The runnable passed in is a follow-up action that runs once: on
 * dismiss, through dismissAll, or at once when showing fails. Show and dismiss are also reported
 * to RequestParams.
 */
package com.prisario.appwall.display;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import tool.notepad.notes.notebooks.R;
import com.prisario.adv.request.RequestParams;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.MobclickModel;
import com.prisario.appwall.model.display.BaseGiftDialogHelper;
import com.prisario.appwall.util.GLog;
import com.lb.library.ScreenUtils;
import com.lb.library.configuration.ConfigurationFrameLayout;
import com.lb.library.configuration.OnConfigurationChangeListener;

public class GiftDisplayDialog extends Dialog implements DialogInterface.OnDismissListener, OnConfigurationChangeListener, DialogInterface.OnShowListener {

    /**
     * The latest dialog created by showDialog or shown through onShow; it is cleared on dismiss.
     */
    private static GiftDisplayDialog sGiftDisplayDialog;

    private final BaseGiftDialogHelper mGiftDialogHelper;
    private final ConfigurationFrameLayout mContentView;
    private Runnable mRunnable;

    public GiftDisplayDialog(Context context, GiftEntity giftEntity, Runnable runnable) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        mRunnable = runnable;
        mGiftDialogHelper = BaseGiftDialogHelper.create(context, giftEntity);
        mContentView = new ConfigurationFrameLayout(context);
        mContentView.setOnConfigurationChangeListener(this);
        // Builds the first content view for the current orientation before it is set as the
        // content.
        onViewConfigurationChanged(context.getResources().getConfiguration());
        setContentView(mContentView);
        setOnDismissListener(this);
        setOnShowListener(this);
        // The open is reported from the constructor, before show is called.
        MobclickModel.submitGiftOpenAndClick(context, 0, 0);
    }

    @Override
    public void show() {
        // Window size, dim and background are applied after super.show.
        super.show();
        if (getWindow() != null) {
            setupWindow(getWindow());
        }
    }

    private void executeThenOperation() {
        if (mRunnable != null) {
            // The runnable is nulled after it runs, so the second call that onDismiss makes after
            // dismissAll does nothing. Trace: dismissAll runs it and nulls it, then dismiss
            // triggers onDismiss, which finds null.
            mRunnable.run();
            mRunnable = null;
        }
    }

    private void setupWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog is 90% of the screen width, its height fits the content, and the backdrop is
        // dimmed by half.
        params.width = ScreenUtils.getScaleWidthOfScreen(getContext(), 0.9f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.horizontalMargin = 0;
        params.dimAmount = 0.5f;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(R.drawable.appwall_dialog_bg);
    }

    public static void showDialog(Context context, GiftEntity giftEntity, Runnable runnable) {
        // With no context nothing is shown and the runnable is not run.
        if (context == null) {
            return;
        }
        try {
            sGiftDisplayDialog = new GiftDisplayDialog(context, giftEntity, runnable);
            sGiftDisplayDialog.show();
            RequestParams.addGiftDialogOpenCount(1);
        } catch (Exception e) {
            GLog.e("GiftDisplayDialog", e);
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public static boolean isShown() {
        // Any exception from isShowing is swallowed and reported as not shown.
        try {
            if (sGiftDisplayDialog != null) {
                return sGiftDisplayDialog.isShowing();
            }
        } catch (Exception e) {

        }
        return false;
    }

    public static void dismissAll() {
        if (sGiftDisplayDialog != null) {
            // The follow-up runs before dismissing, so it still runs if dismiss throws.
            sGiftDisplayDialog.executeThenOperation();
            try {
                sGiftDisplayDialog.dismiss();
                sGiftDisplayDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        RequestParams.onDialogOpen();
        // Picks up a dialog that was shown without going through showDialog.
        if (sGiftDisplayDialog == null) {
            sGiftDisplayDialog = this;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RequestParams.onDialogDismiss();
        // Clears the static reference whatever instance it holds.
        if (sGiftDisplayDialog != null) {
            sGiftDisplayDialog = null;
        }
        executeThenOperation();
    }

    @Override
    public void onViewConfigurationChanged(Configuration newConfig) {
        if (getWindow() != null) {
            // The old content is removed and a view for the new orientation is added, then the
            // width is recomputed as 90% of the screen under the new configuration.
            mContentView.removeAllViews();
            View contentView = mGiftDialogHelper.getContentView(ScreenUtils.isLandscape(newConfig));
            mContentView.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ScreenUtils.getScaleWidthOfScreen(getContext(), newConfig, 0.9f);
                window.setAttributes(lp);
            }
        }
    }
}
