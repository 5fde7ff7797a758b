/*
 * Small static helpers: finish an activity if it is non-null, start an activity by its class, and
 * make sure ActivityLifecycle has registered the application.
 */
package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

public class AndroidUtil {

    public static void end(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    public static void start(Activity activity, Class<?> cls) {
        // There is no null check here, so a null activity throws NullPointerException, unlike end.
        activity.startActivity(new Intent(activity, cls));
    }

    /**
     * Makes sure the library knows the application. The key callers pass has no reader in this app.
     */
    public static void init(Context context, int key) {
        // initialize ignores an application it already holds, so calling init repeatedly changes
        // nothing.
        ActivityLifecycle.get().initialize((Application) context.getApplicationContext());
    }
}
