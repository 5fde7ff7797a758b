/*
 * Handles the broadcast from a reminder notification's remind-later button. On that action it
 * closes the status bar panel, then posts a NotificationAlertDateEvent on the app bus with the
 * intent's NOTE id, which is 0 if the extra is absent.
 */
package net.calrorex.notes.workmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.lang.reflect.Method;

import net.calrorex.notes.event.NotificationAlertDateEvent;
import net.calrorex.notes.tool.AppBus;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if(action.equals("action.notification")){
            collapseStatusBar(context);

            long id = intent.getLongExtra("NOTE", 0L);
            AppBus.get().post(new NotificationAlertDateEvent(id));
        }
    }


    public void collapseStatusBar(Context context) {
        try {
            Object statusBarManager = context.getSystemService("statusbar");
            Method collapse;

            // The status bar service is reached by reflection. API 16 and older expose collapse,
            // and later versions expose collapsePanels. Any lookup or invoke failure is only
            // printed.
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = statusBarManager.getClass().getMethod("collapse");
            } else {
                collapse = statusBarManager.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarManager);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }


}
