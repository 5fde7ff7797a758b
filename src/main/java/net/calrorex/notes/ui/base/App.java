/*
 * Initializes process-wide state when the application process starts: a static application
 * context, lifecycle tracking, crash handling, the language preference proxy and a library init
 * call. It also registers itself on AppBus, so a snooze event from a reminder notification
 * schedules a new reminder. On runs where the reminder-cleared flag is still unset, it starts a
 * background pass that cancels reminder work and clears those reminders from the database.
 */
package net.calrorex.notes.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDexApplication;
import androidx.work.WorkManager;

import com.prisario.language.LanguageHelper;
import com.lb.library.ActivityLifecycle;
import com.lb.library.AndroidUtil;
import com.lb.library.CrashHandler;
import com.lb.library.L;
import com.squareup.otto.Subscribe;

import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.event.NotificationAlertDateEvent;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.workmanager.ReminderWork;

public class App extends MultiDexApplication {
    @SuppressLint("StaticFieldLeak")
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned at the start of onCreate so getInstance() is non-null from here on; it is
        // replaced by the application context a few steps below.
        context = this;
        // 判断开启debug模式
        L.isDebug = false;
        context = getApplicationContext();
        ActivityLifecycle.get().initialize(this);
        ActivityLifecycle.get().setLogEnabled(L.isDebug);
        CrashHandler.getInstance().start(this);
        cancelWork();
        AppBus.get().register(this);

        LanguageHelper.setPreferenceProxy(new LanguageHelper.IPreferenceProxy() {
            @Override
            public boolean isUseEnglish() {
                // Read on every call, so flipping the English switch in preferences takes effect
                // without registering a new proxy.
                return PreferenceUtil.getEnglishSwitch(getApplicationContext());
            }
        });

        AndroidUtil.init(this, 2059201861);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageHelper.onApplicationConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * "Remind later" on a reminder notification (NotificationReceiver): the note is reminded again
     * in 10 minutes; its stored alert date and repeat chain stay as they are.
     */
    @Subscribe
    public void onNotificationAlertDate(NotificationAlertDateEvent event) {
        // 10 * 60 * 1000 = 600000 ms, so a snooze tapped at time T schedules the reminder for T +
        // 600000.
        ReminderWork.startReminderWork(event.entId, System.currentTimeMillis() + 10 * 60 * 1000, true);
    }

    private void cancelWork() {
        // The flag makes this a one-time pass: it is set only after every cancel and the database
        // clear have finished, so if the process dies midway the whole pass reruns on the next
        // launch.
        if (!PreferenceUtil.isReminderCleared(this)) {
            // Runs off the main thread because it reads and writes the database.
            new Thread() {
                @Override
                public void run() {
                    for (int id : DBManager.getInstance().getClearReminderNotes()) {
                        // The tag is the note id as text, e.g. id 42 cancels all work tagged "42".
                        WorkManager.getInstance().cancelAllWorkByTag("" + id);
                    }
                    DBManager.getInstance().clearReminderNotes();
                    PreferenceUtil.setReminderCleared(App.this, true);
                }
            }.start();
        }
    }

    public static Context getInstance() {
        return context;
    }
}
