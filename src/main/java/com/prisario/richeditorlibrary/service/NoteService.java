/*
 * Keeps a note notification posted from a foreground service and rebuilds it when night mode
 * changes or when asked. Callers start it through the static helpers with an action string, which
 * onStartCommand dispatches to update, close or exit. The static running flag gates
 * sendNotification. onCreate sets the flag before posting the notification that a foreground start
 * needs. The image helper is cached and dropped on a night-mode change, so the next post builds it
 * for the new mode.
 */
package com.prisario.richeditorlibrary.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lb.library.service.LifecycleService;

import core.EventBus;

import event.CloseEvent;

import notecontent.NoteNotificationContent;

import settings.AppSettings;

import thread.ThreadUtils;

import utils.DeviceUtils;
import utils.LogUtil;
import utils.NotificationUtils;

import notification.NightModeHelper;
import notification.NotificationContent;
import notification.NotificationImageHelper;

public class NoteService extends LifecycleService {

    /**
     * Static so isRunning can be asked without an instance. It is set in onCreate and cleared in
     * onDestroy and on the exit action.
     */
    private static boolean running;
    private boolean nightMode;
    /**
     * Built lazily in sendNotification for the current nightMode. It is reset to null when the
     * mode flips.
     */
    private NotificationImageHelper notificationHelper;

    public static boolean isRunning() {
        return running;
    }

    public static void startServiceAction(Context context, String action) {
        startServiceWithData(context, action, null);
    }

    @SuppressLint("NewApi")
    public static void startServiceWithData(Context context, String action, Parcelable data) {
        // From API 26 the service is started as a foreground service, which requires the
        // notification that onCreate posts. Any exception from starting is caught and printed, so
        // callers never see a failure.
        try {
            Intent intent = new Intent(context, NoteService.class);
            intent.setAction(action);
            if (data != null) {
                intent.putExtra("action_data", data);
            }
            if (DeviceUtils.isOreoOrLater()) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean currentMode = isNightMode(newConfig);
        if (nightMode != currentMode) {
            this.nightMode = currentMode;
            this.notificationHelper = null; // 需要创建新的提示
            scheduleNotificationUpdate();
        }
    }

    private boolean isNightMode(Configuration configuration) {
        if (DeviceUtils.isAndroid10OrLater()) {
            // On API 29 and later the night flag is read from the uiMode bits. Older versions ask
            // NightModeHelper instead.
            return (configuration.uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES;
        } else {
            return NightModeHelper.isDarkMode(this);
        }
    }

    @Override
    public void onCreate() {
        // Must come first: sendNotification returns early while running is false.
        running = true;
        nightMode = isNightMode(getResources().getConfiguration());
        if (DeviceUtils.isOreoOrLater()) {// 需要在此处为前台服务显示通知
            sendNotification(new NoteNotificationContent());
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    private void scheduleNotificationUpdate() {
        // The fresh content is posted after a 50 ms delay through ThreadUtils under the key
        // "updateNotification".
        ThreadUtils.postDelayed("updateNotification", new Runnable() {
            @Override
            public void run() {
                sendNotification(new NoteNotificationContent());
            }
        }, 50);
    }

    public void sendNotification(NotificationContent content) {
        // After the exit action clears running, a delayed update that still fires posts nothing.
        if (!isRunning()) {
            return;
        }
        if (notificationHelper == null) {
            notificationHelper = NotificationImageHelper.newInstance(getApplicationContext(), nightMode);
        }
        if (LogUtil.DEBUG) {
            Log.e("NotificationImageTarget", "sendNotification");
        }
        // The flag is 1 on API 29 and later and 0 otherwise, and is handed unchanged to
        // NotificationUtils.
        int flag = Build.VERSION.SDK_INT >= 29 ? 1 : 0;
        // The same constant id is passed on every call.
        NotificationUtils.postNotification(this, 20190409, notificationHelper.buildNotification(content), flag);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (LogUtil.DEBUG) {
            Log.e("MusicPlayService", "onStartCommand:" + action);
        }
        if ("action_update_notification".equals(action)) {
            scheduleNotificationUpdate();
        } else if ("action_close".equals(action)) {
            // Closing does not stop the service directly. It disables the setting, announces
            // CloseEvent, then sends itself the exit action to do the stopping.
            AppSettings.getInstance().setNotificationEnabled(false);
            EventBus.getDefault().post(new CloseEvent());
            startServiceAction(this, "action_exit");
        } else if ("action_exit".equals(action)) {
            // Removes the foreground notification. It clears running at once so that pending
            // updates are ignored before onDestroy runs.
            stopForeground(true);
            running = false;
            stopSelf();
        }
        return START_STICKY; // START_STICKY 系统内存不足时要等待足够的可用内存用时再创建重启服务
    }

}
