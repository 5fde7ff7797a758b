/*
 * Wraps the runtime-permission flow around an activity. requestPermissions first reports success
 * at once when everything is already held. Otherwise it decides between a direct system request
 * and an explaining dialog whose buttons either make that request or report a denial. The activity
 * must forward its system result to onRequestPermissionsResult, which sorts each permission by its
 * grant result. Callbacks reach only objects that implement PermissionCallbacks; any other
 * activity or receiver is silently skipped.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lb.library.R;
import com.lb.library.dialog.CommenMaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: checks, requests (with an explaining dialog when the system says one is
 * due) and the delivery of the answer to PermissionCallbacks.
 */
public class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // With no permissions passed, the loop never runs and the result is true.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reports the grant at once when every permission is held. Otherwise asks the system, first
     * through a dialog that explains why when the user has refused before.
     */
    public static void requestPermissions(final PermissionRequest request) {
        final Activity activity = request.getActivity();
        final String[] perms = request.getPerms();
        // When every permission is held, the grant callback runs synchronously with the full list,
        // and no dialog or system prompt appears.
        if (hasPermissions(activity, perms)) {
            if (activity instanceof PermissionCallbacks) {
                ((PermissionCallbacks) activity).onPermissionsGranted(request.getRequestCode(), Arrays.asList(perms));
            }
            return;
        }
        boolean showRationale = false;
        for (String perm : perms) {
            // The OR makes one permission needing an explanation enough to show the dialog for the
            // whole set.
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!showRationale) {
            // No explanation is due, for example on a first request, so the system prompt is shown
            // directly.
            ActivityCompat.requestPermissions(activity, perms, request.getRequestCode());
            return;
        }
        // These params come from the request and are filled in place, so defaults set here persist
        // in that object.
        CommenMaterialDialog.CommenMaterialParams params = request.getDialogParams();
        if (params.title == null) {
            params.title = activity.getString(R.string.permission_title);
        }
        if (params.msg == null) {
            params.msg = activity.getString(R.string.permission_storage_ask);
        }
        if (params.positiveButtonString == null) {
            params.positiveButtonString = activity.getString(android.R.string.ok);
        }
        if (params.negativeButtonString == null) {
            params.negativeButtonString = activity.getString(android.R.string.cancel);
        }
        params.mPositiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only the positive button leads to the system prompt. Its result then arrives
                // through the activity and onRequestPermissionsResult.
                ActivityCompat.requestPermissions(activity, perms, request.getRequestCode());
            }
        };
        params.mNegativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (activity instanceof PermissionCallbacks) {
                    ((PermissionCallbacks) activity).onPermissionsDenied(request.getRequestCode(), Arrays.asList(perms));
                }
            }
        };
        CommenMaterialDialog.showCommenDialog(activity, params);
    }

    /**
     * Splits the answer into granted and denied permissions and tells each receiver that is a
     * PermissionCallbacks: first the granted ones, then the denied ones.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Each index pairs a permission with its result. For example, [A, B] with [GRANTED,
        // DENIED] gives granted [A] and denied [B]. Empty arrays produce no callbacks at all.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallbacks)) {
                continue;
            }
            PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
            // Empty lists are skipped, so a receiver hears only the outcomes that actually
            // happened.
            if (!granted.isEmpty()) {
                callbacks.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callbacks.onPermissionsDenied(requestCode, denied);
            }
        }
    }
}
