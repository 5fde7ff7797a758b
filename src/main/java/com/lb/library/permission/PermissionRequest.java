/*
 * An immutable bundle of one permission request. The builder takes the activity, request code and
 * permissions up front and the dialog params optionally; build supplies default params when none
 * were given.
 */
package com.lb.library.permission;

import android.app.Activity;

import com.lb.library.dialog.CommenMaterialDialog;

/**
 * What EasyPermissions.requestPermissions asks for: the activity, the request code, the
 * permissions and the look of the dialog that explains them.
 */
public class PermissionRequest {

    private final Activity mActivity;
    private final int mRequestCode;
    /**
     * Holds the varargs array passed to the builder.
     */
    private final String[] mPerms;
    private final CommenMaterialDialog.CommenMaterialParams mDialogParams;

    private PermissionRequest(Builder builder) {
        mActivity = builder.mActivity;
        mRequestCode = builder.mRequestCode;
        mPerms = builder.mPerms;
        mDialogParams = builder.mDialogParams;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public String[] getPerms() {
        // Returns a copy, so a caller changing the array cannot alter what this request asks for.
        return mPerms.clone();
    }

    public CommenMaterialDialog.CommenMaterialParams getDialogParams() {
        // This is the shared params object itself, and EasyPermissions fills its null fields in
        // place.
        return mDialogParams;
    }

    public static class Builder {
        private final Activity mActivity;
        private final int mRequestCode;
        private final String[] mPerms;
        private CommenMaterialDialog.CommenMaterialParams mDialogParams;

        public Builder(Activity activity, int requestCode, String... perms) {
            mActivity = activity;
            mRequestCode = requestCode;
            mPerms = perms;
        }

        public Builder setDialogParams(CommenMaterialDialog.CommenMaterialParams dialogParams) {
            mDialogParams = dialogParams;
            return this;
        }

        public PermissionRequest build() {
            if (mDialogParams == null) {
                // Defaults are created here so requestPermissions never receives null params.
                mDialogParams = CommenMaterialDialog.CommenMaterialParams.getDefault(mActivity);
            }
            return new PermissionRequest(this);
        }
    }
}
