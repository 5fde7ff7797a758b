/*
 * Keeps at most one loading dialog and one leaving dialog in static slots. showLeavingDialog first
 * closes both slots, then builds and stores a full-screen leaving dialog. Each dialog is its own
 * dismiss listener, so whenever it is dismissed it clears the slot that still points at it.
 * dismissDialogInActivity closes only dialogs whose owner activity is the one given, while
 * dismissAll closes both regardless.
 */
package com.prisario.adv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

import com.prisario.adv.R$layout;
import com.prisario.adv.R$style;
import com.lb.library.L;

public class CustomProgressDialog extends Dialog implements DialogInterface.OnDismissListener {
    private static CustomProgressDialog mLoadingDialog;
    private static CustomProgressDialog mLeavingDialog;

    /**
     * fullScreen stretches the window to fill the parent and removes the dim; either way the
     * dialog cannot be closed by back or by touching outside.
     */
    public CustomProgressDialog(Context context, int layoutResID,
                                boolean fullScreen) {
        super(context, R$style.adv_custom_dialog);
        // The owner activity is recorded only for an Activity context; dismissDialogInActivity
        // matches dialogs against it.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        setContentView(layoutResID);
        if (fullScreen) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.0f;
            getWindow().setAttributes(params);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
    }


    public static void showLeavingDialog(Context context, boolean showMsg) {
        dismissAll();
        mLeavingDialog = new CustomProgressDialog(context,
                showMsg ? R$layout.adv_show_leave : R$layout.adv_show_leave_no_msg, true);
        // The new dialog is kept in the slot even when it is not shown because the activity is
        // finishing.
        if (context != null && !((Activity) context).isFinishing())
            mLeavingDialog.show();
    }

    public static void dismissAll() {
        // dismiss can throw, for example when the owning window is already gone; the exception is
        // logged and the slot is cleared regardless.
        try {
            if (mLoadingDialog != null)
                mLoadingDialog.dismiss();
        } catch (Exception e) {
            L.e("CustomProgressDialog", e);
        }
        mLoadingDialog = null;
        try {
            if (mLeavingDialog != null)
                mLeavingDialog.dismiss();
        } catch (Exception e) {
            L.e("CustomProgressDialog", e);
        }
        mLeavingDialog = null;
    }

    public static void dismissDialogInActivity(Activity activity) {
        try {
            // The owner is compared by identity, so dialogs of other activities stay open.
            if (mLoadingDialog != null && mLoadingDialog.getOwnerActivity() == activity) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
        } catch (Exception e) {
            L.e("CustomProgressDialog", e);
        }
        try {
            if (mLeavingDialog != null && mLeavingDialog.getOwnerActivity() == activity) {
                mLeavingDialog.dismiss();
                mLeavingDialog = null;
            }
        } catch (Exception e) {
            L.e("CustomProgressDialog", e);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Identity checks keep an older dialog's dismissal from clearing a newer dialog held in
        // the same slot.
        if (mLoadingDialog == dialog)
            mLoadingDialog = null;
        if (mLeavingDialog == dialog)
            mLeavingDialog = null;
    }

}
