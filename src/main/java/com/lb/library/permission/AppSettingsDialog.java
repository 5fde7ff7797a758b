/*
 * Builds a dialog that sends the user to the app's system settings screen. The builder collects
 * the activity, the dialog params and a request code. show fills in any text the params left null,
 * attaches the positive action and hands the params to CommenMaterialDialog.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lb.library.R;
import com.lb.library.dialog.CommenMaterialDialog;

/**
 * Tells the user that a refused permission must be allowed in the system settings and opens the
 * app's details screen there; the activity gets the return in onActivityResult with the request
 * code.
 */
public class AppSettingsDialog {

    private final Activity mActivity;
    private final CommenMaterialDialog.CommenMaterialParams mParams;
    private final int mRequestCode;

    private AppSettingsDialog(Builder builder) {
        mActivity = builder.mActivity;
        mParams = builder.mParams;
        mRequestCode = builder.mRequestCode;
    }

    public void show() {
        // The params object is changed in place, so any defaults filled here stay in a params
        // instance the caller supplied.
        CommenMaterialDialog.CommenMaterialParams params = mParams;
        if (params.title == null) {
            params.title = mActivity.getString(R.string.permission_title);
        }
        if (params.msg == null) {
            params.msg = mActivity.getString(R.string.permission_storage_ask_again);
        }
        if (params.positiveButtonString == null) {
            params.positiveButtonString = mActivity.getString(R.string.permission_open);
        }
        if (params.negativeButtonString == null) {
            params.negativeButtonString = mActivity.getString(android.R.string.cancel);
        }
        // This replaces any positive listener already in the params. The negative button keeps
        // whatever listener the params had.
        params.mPositiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", mActivity.getPackageName(), null));
                mActivity.startActivityForResult(intent, mRequestCode);
            }
        };
        CommenMaterialDialog.showCommenDialog(mActivity, params);
    }

    public static class Builder {
        private final Activity mActivity;
        private CommenMaterialDialog.CommenMaterialParams mParams;
        /**
         * Stays 0 unless setRequestCode is called.
         */
        private int mRequestCode;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setDialogParams(CommenMaterialDialog.CommenMaterialParams params) {
            mParams = params;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            if (mParams == null) {
                // Fills params only when none were set, so show always has an object to fill.
                mParams = CommenMaterialDialog.CommenMaterialParams.getDefault(mActivity);
            }
            return new AppSettingsDialog(this);
        }
    }
}
