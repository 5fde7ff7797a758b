package com.lb.library.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lb.library.ActivityLifecycle;

/**
 * - A Service extension with observing the start up of the application.
 * <br>
 * <br>Please register this service into AndroidManifest.xml like:
 * <br>&lt;service android:name=".xxx.XxxService" &gt;
 * <br>&lt;/service&gt;
 */
public abstract class LifecycleService extends Service implements ActivityLifecycle.IAppStartupOperation {

    /**
     * - 创建的时候将会触发 App 启动流程.
     * <br>
     * - When creating, it will trigger the App startup process.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Initialization runs before the service-create notification, so the lifecycle already
        // holds the application when it learns of this service.
        ActivityLifecycle.get().initialize(this, this);
        ActivityLifecycle.get().onServiceCreate(this);
    }

    @Override
    public void onDestroy() {
        // Reported before super.onDestroy() so the lifecycle sees the service while it is still
        // alive.
        ActivityLifecycle.get().onServiceDestroy(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; subclasses that need a binder override this.
        return null;
    }

    /**
     * Called through ActivityLifecycle.IAppStartupOperation; empty by default so subclasses
     * implement only what they need.
     */
    @Override
    public void startupAfterApplicationInitialized(Application application) {
        // - Override this Method to do other things after app is initialized.
    }
}
