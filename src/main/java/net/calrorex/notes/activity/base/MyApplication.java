/*
 * Hooks into the application lifecycle in three places. attachBaseContext installs
 * LibraryInitializer right after the base context is attached. initApplication runs the superclass
 * setup and then an ApplicationInitializer. A configuration change goes to ConfigManager and then
 * ThemeConfigHelper, then CacheHelper is reset, all before the superclass handler sees it.
 */
package net.calrorex.notes.activity.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.prisario.base.activity.BApplication;

import fa.ConfigManager;

import m0.LibraryInitializer;

import n4.CacheHelper;

import z4.ThemeConfigHelper;

import z9.ApplicationInitializer;

public class MyApplication extends BApplication {

    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
        new ApplicationInitializer().initialize(application);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        LibraryInitializer.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ConfigManager.getInstance().onConfigurationChanged(newConfig);
        ThemeConfigHelper.updateConfiguration(this, newConfig);
        CacheHelper.reset();
        super.onConfigurationChanged(newConfig);
    }
}
