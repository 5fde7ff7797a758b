/*
 * Lets the host decide, per activity, whether a restart dialog may show when the app is reopened.
 */
package com.prisario.appwall.model;

import android.app.Activity;

public interface IGiftRestartDialogCallBack {

    boolean canShowRestartDialogWhenReopen(Activity activity);
}
