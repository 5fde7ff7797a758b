/*
 * Watches app lifecycle changes and reduces them to whether any service or activity exists. On the
 * switch from none to some, it asks DataSource for an update check and registers a package
 * add/remove receiver on the application context. On the switch back to none, it unregisters that
 * receiver. While the receiver is registered, each package broadcast is turned into a package name
 * and an installed flag and passed to DataSource.onGiftInstallStateChanged.
 */
package com.prisario.appwall.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.util.GLog;
import com.lb.library.ActivityLifecycle;

/**
 * 一个Context的生命周期观察者，只观察不存在Context（=0）或存在Context（> 0）两种状态
 */
public class GiftContextLifecycleObserver implements ActivityLifecycle.OnLifecycleChangedListener {

    /**
     * Single shared instance; the constructor is private.
     */
    public static final GiftContextLifecycleObserver DEFAULT = new GiftContextLifecycleObserver();

    /**
     * Starts at 0, so the first change to a positive count is treated as the app coming back.
     */
    private int mLastContextCount;
    private AppInstalledInstallBroadcastReceiver mReceiver;
    /**
     * Cached application context, so the receiver is registered and unregistered on the same
     * object.
     */
    private Context mApplicationContext;
    /**
     * Stays true until the first registration, which therefore skips checkGiftInstallState.
     */
    private boolean mIgnoreNotifyFirstTime = true;

    private GiftContextLifecycleObserver() {
    }

    /**
     * 当APP有退出或者回来状态时，注册，或者取消广播监听APP的安装广播，并检测网络更新
     */
    @Override
    public void onLifecycleChanged(ActivityLifecycle.LifecycleState lifecycleState) {
        // Example: 1 service and 0 activities gives 1, which counts as present just like 0
        // services and 3 activities.
        int contextCount = lifecycleState.getServiceCount() + lifecycleState.getExistsActivityCount();
        if (mLastContextCount != contextCount) {
            if (mLastContextCount == 0 && contextCount > 0) {
                if (GLog.isEnable()) {
                    Log.e("AppInstalledListener", "checkUpdate");
                }
                // 重新运行时，检测网络，并校对安装状态
                DataSource dataSource = AppWallManager.getInstance().getDataSource();
                dataSource.checkUpdate();

                // Created once and reused, so unregisterReceiver later targets the same object
                // that was registered.
                if (mReceiver == null) {
                    mReceiver = new AppInstalledInstallBroadcastReceiver();
                }
                if (mApplicationContext == null) {
                    mApplicationContext = lifecycleState.getContext().getApplicationContext();
                }
                // 注册广播
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addDataScheme("package");
                intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                mApplicationContext.registerReceiver(mReceiver, intentFilter);
                // From the second return onward, install states are rechecked, because package
                // broadcasts sent while the receiver was unregistered were not received.
                if (mIgnoreNotifyFirstTime) {
                    mIgnoreNotifyFirstTime = false;
                } else {
                    dataSource.checkGiftInstallState();
                }
                if (GLog.isEnable()) {
                    Log.e("AppInstalledListener", "registerReceiver");
                }
            } else if (mLastContextCount > 0 && contextCount == 0) {
                // 注销广播
                if (mReceiver != null && mApplicationContext != null) {
                    mApplicationContext.unregisterReceiver(mReceiver);
                    if (GLog.isEnable()) {
                        Log.e("AppInstalledListener", "unregisterReceiver");
                    }
                }
            }
            // Updated on every change, including moves between two positive counts, which register
            // nothing.
            mLastContextCount = contextCount;
        }
    }


    /**
     * 广播接收器，监听APP的安装卸载广播
     */
    private static class AppInstalledInstallBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String data = intent.getDataString();
                if (data != null) {
                    // Strips the "package:" scheme, so "package:com.example.app" becomes
                    // "com.example.app"; other strings pass through unchanged.
                    String packageName = data.startsWith("package:") ? data.substring("package:".length()) : data;
                    // Any action other than PACKAGE_ADDED, which under this filter means
                    // PACKAGE_REMOVED, is reported as not installed.
                    boolean installed = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
                    AppWallManager.getInstance().getDataSource().onGiftInstallStateChanged(packageName, installed);
                }
            }
        }


    }

}
