/*
 * Two static helpers: one builds styled parameters for a library material dialog, the other opens
 * the app's page in the system settings.
 */
package net.calrorex.notes.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lb.library.dialog.CommenMaterialDialog;

import tool.notepad.notes.notebooks.R;

public class PermissionUtil {

    /**
     * Starts from the library defaults for this context, then overrides the background,
     * cancelability, text colors and both button backgrounds.
     */
    public static CommenMaterialDialog.CommenMaterialParams getCommenMaterialParams(Context context) {
        CommenMaterialDialog.CommenMaterialParams params = CommenMaterialDialog.CommenMaterialParams.getDefault(context);
        params.background = context.getResources().getDrawable(R.drawable.popup_menu_bg);
        params.cancelable = true;
        params.negativeButtonTextColor = 0xFFEFAF00;
        // The positive button reuses the negative color, so both buttons match.
        params.positiveButtonTextColor = params.negativeButtonTextColor;
        // ARGB black at alpha 0xDB (about 86% opaque); the message color below uses 0x8A (about
        // 54%).
        params.titleTextColor = 0xDB000000;
        params.msgTextColor = 0x8A000000;
        params.positiveButtonBgDrawable = context.getResources().getDrawable(R.drawable.selector_item_bg_t_ab);
        params.negativeButtonBgDrawable = context.getResources().getDrawable(R.drawable.selector_item_bg_t_ab);
        return params;
    }

    /**
     * Opens the app's page in the system settings, where the user can grant its permissions.
     */
    public static void jumpPermissionPage(Activity activity) {
        // The "package:<name>" URI tells the settings screen which app's details to show.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
