/*
 * A process-wide singleton that picks a scheduling trigger by API level: a one-off job from 24, a
 * periodic job from 21, and the under-21 trigger below that. start hands the stored parameters to
 * that trigger. restart starts it again only when the trigger does not repeat on its own.
 * sendNotification asks the parameters for a sender only when the saved last time plus the
 * interval has passed.
 */
package com.prisario.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.prisario.push.trigger.ITrigger;
import com.prisario.push.trigger.Trigger21;
import com.prisario.push.trigger.Trigger24;
import com.prisario.push.trigger.TriggerUnder21;

public class DaemonManager {
    /**
     * volatile lets the double-checked locking in getManager publish a fully built instance.
     */
    private static volatile DaemonManager INSTANCE;
    private final ITrigger mTrigger;
    private boolean mHasAttachBaseContext = false;
    private DaemonParams mDaemonParams;

    private DaemonManager() {
        if (Build.VERSION.SDK_INT >= 24) {
            mTrigger = new Trigger24();
        } else if (Build.VERSION.SDK_INT >= 21) {
            mTrigger = new Trigger21();
        } else {
            mTrigger = new TriggerUnder21();
        }
    }

    public static DaemonManager getManager() {
        if (INSTANCE == null) {
            synchronized (DaemonManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DaemonManager();
                }
            }
        }
        return INSTANCE;
    }

    public void sendNotification(Context context) {
        if (mDaemonParams == null) return;
        if (checkTime(context)) {
            mDaemonParams.getNotificationSender();
        }
    }

    public void start(Context context) {
        // The parameters may be null. Each trigger returns without scheduling anything in that
        // case.
        mTrigger.beginTrigger(context, mDaemonParams);
    }

    public void restart(Context context) {
        if (!mTrigger.canAutoRepeated()) {
            // 再次开启服务
            start(context);
        }
    }

    /**
     * 判断时了达到间隔时间
     *
     * @param context context
     * @return 满足的话返回true，否则返回false
     */
    private boolean checkTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("preference_push", Context.MODE_PRIVATE);
        if (preferences != null) {
            long currentTime = System.currentTimeMillis();
            long lastTime = preferences.getLong("preference_key_last_time", 0);
            // A missing stored time reads as 0, so the first check passes. For example, with a
            // last time of 1,000,000 and an interval of 60,000, the current time has to be above
            // 1,060,000. Equal is not enough.
            return currentTime > lastTime + mDaemonParams.getIntervalTime();
        } else return false;
    }
}
