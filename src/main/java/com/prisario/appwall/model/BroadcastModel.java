/*
 * Listens for app install and removal broadcasts and passes each package name, with an installed
 * flag, to one observer. The listener added in the constructor drives this: the receiver is
 * registered when the activity lifecycle reports state 1 and unregistered on state 0.
 * startObserver must supply the observer before any broadcast arrives or any re-registration
 * happens, since both call it directly.
 */
package com.prisario.appwall.model;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.prisario.appwall.util.GLog;
import com.lb.library.ActivityLifecycle;

/**
 * 应用安装与卸载广播监听
 */
public class BroadcastModel implements ActivityLifecycle.OnActivityChangedListener {
	public interface AppInstallObserver {
		void appStateChanged(String packageName, boolean install);
		void checkInstallState();
	}

	private final class InstallBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			} else {
				String packageName = intent.getDataString();
				if(GLog.isEnable()) {
					Log.i("BroadcastModel", "action:" + intent.getAction() + " packageName:" + packageName);
				}
				if (packageName == null) {
					return;
				} else if(packageName.startsWith("package:")) {
					// The data string looks like "package:com.example.app", and stripping the
					// scheme leaves "com.example.app".
					packageName = packageName.substring("package:".length());
				}
				mObserver.appStateChanged(packageName, 
						Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()));
			}
		}
	}

	private Context mContext;
	private AppInstallObserver mObserver;
	private InstallBroadcastReceiver mReceiver;

	public BroadcastModel(Context context) {
        mContext = context.getApplicationContext();
		// Lifecycle tracking is set up only when the application context is an Application
		// instance.
		if (mContext instanceof Application) {
			ActivityLifecycle.get().initialize((Application) mContext);
			ActivityLifecycle.get().removeOnActivityChangedListener(BroadcastModel.class);
			ActivityLifecycle.get().addOnActivityChangedListener(this);
		}
	}

	public void startObserver(AppInstallObserver observer) {
		mObserver = observer;
	}
	
	private void registerReceiver() {
		if (mReceiver == null) {
			mReceiver = new InstallBroadcastReceiver();
		} else {
			// A receiver exists here only after an earlier registration, so the observer re-checks
			// install state to cover changes made while it was unregistered.
			mObserver.checkInstallState();
		}
		IntentFilter filter = new IntentFilter();
		filter.addDataScheme("package");
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		mContext.registerReceiver(mReceiver, filter);
	}

	private void unregisterReceiver() {
		// The receiver object is kept after unregistering, so the next registration reuses it.
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onActivityChanged(int state) {
		if (state == 1) {
			if(GLog.isEnable()) {
				Log.i("BroadcastModel", "Appwall 注册广播监听应用安装与卸载");
			}
			registerReceiver();
		} else if (state == 0) {
			if(GLog.isEnable()) {
				Log.i("BroadcastModel", "Appwall 取消注册广播监听应用安装与卸载");
			}
			unregisterReceiver();
		}
	}
}
