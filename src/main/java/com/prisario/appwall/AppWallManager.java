/*
 * A process-wide singleton that wires the app wall together. init registers lifecycle tracking and
 * applies the parameters once; DataSource holds and finds gifts; GiftCallBackManager passes
 * data-change and load events on to listeners. A click bumps the gift's count in memory, saves it
 * on an IO thread, opens the store link and notifies listeners. The dialog methods pick a gift
 * through DataSource with GiftForDialogFinder, preload the next poster and show GiftDisplayDialog,
 * and showReopenGiftDialog checks extra conditions first.
 */
package com.prisario.appwall;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import tool.notepad.notes.notebooks.R;
import com.prisario.adv.request.RequestParams;
import com.prisario.adv.shower.LimitShower;
import com.prisario.appwall.database.GiftClickUpdater;
import com.prisario.appwall.database.GiftDBManager;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.display.GiftDisplayDialog;
import com.prisario.appwall.model.DataSource;
import com.prisario.appwall.model.GiftContextLifecycleObserver;
import com.prisario.appwall.model.MobclickModel;
import com.prisario.appwall.model.data.GiftCallBackManager;
import com.prisario.appwall.model.finder.target.GiftForDialogFinder;
import com.prisario.appwall.util.GLog;
import com.prisario.appwall.util.Utils;
import com.lb.library.ActivityLifecycle;
import com.lb.library.AppUtil;
import com.lb.library.executor.ExecutorFactory;

public class AppWallManager {
    private final AppWallParams mAppWallParams;
    private static volatile AppWallManager sInstance;
    private final DataSource mDataSource;
    private final GiftCallBackManager mGiftCallBackManager;
    /**
     * Set on the first init call and never cleared, so later init calls skip all setup and ignore
     * the parameters they are given.
     */
    private boolean mHasInit;

    private AppWallManager() {
        mAppWallParams = new AppWallParams();
        mGiftCallBackManager = new GiftCallBackManager();
        mDataSource = new DataSource(this.mGiftCallBackManager);
    }

    public void init(Context context, AppWallParams appWallParams) {
        if (!mHasInit) {
            mHasInit = true;
            Context applicationContext = context.getApplicationContext();
            if (applicationContext instanceof Application) {
                ActivityLifecycle.get().initialize((Application) applicationContext);
            }
            // A null argument keeps the defaults: app wall enabled and logging off.
            if (appWallParams != null) {
                this.mAppWallParams.set(appWallParams);
            }
            GLog.setEnable(this.mAppWallParams.isLogEnabled());
            this.mDataSource.setAppWallEnable(this.mAppWallParams.isAppWallEnable());
            // Removing the shared DEFAULT observer before adding it keeps it from being registered
            // twice.
            ActivityLifecycle.get().removeOnLifecycleChangedListener(GiftContextLifecycleObserver.DEFAULT);
            ActivityLifecycle.get().addOnLifecycleChangedListener(GiftContextLifecycleObserver.DEFAULT);
        }
        if (GLog.isEnable()) {
            Log.e("AppWallManager", "init");
        }
    }

    public boolean hasInitialized() {
        return mHasInit;
    }

    public int getNewCount() {
        return mDataSource.getNewGiftCount();
    }

    /**
     * The count is raised in memory first, so when the IO task runs, GiftClickUpdater writes the
     * new value into the clicked column; the database write is not awaited.
     */
    public void doClickOperation(final GiftEntity giftEntity) {
        giftEntity.setClickCount(giftEntity.getClickCount() + 1);
        ExecutorFactory.io().execute(new Runnable() {
            @Override
            public void run() {
                GiftDBManager.getInstance().updateGift(giftEntity, new GiftClickUpdater());
            }
        });
        mDataSource.preloadNextGiftPoster(giftEntity, false);
        // Without a tracked Application, the click is neither reported nor opened in the store,
        // but the count is still saved and listeners are still notified.
        Application application = ActivityLifecycle.get().getApplication();
        if (application != null) {
            MobclickModel.submitClickApp(application, giftEntity.getTitle(), giftEntity.getIndex());
            // A failed store launch only shows a toast, and the click has already been counted.
            if (!AppUtil.openGooglePlay(application, giftEntity.getMarketUrl())) {
                Toast.makeText(application, R.string.gift_open_failed, Toast.LENGTH_SHORT).show();
            }
        }
        mGiftCallBackManager.notifyDataChanged();
    }

    public void addOnDataChangeListener(DataSource.OnDataChangeListener onDataChangeListener) {
        mGiftCallBackManager.addOnDataChangeListener(onDataChangeListener);
    }

    public void removeOnDataChangeListener(DataSource.OnDataChangeListener onDataChangeListener) {
        mGiftCallBackManager.removeOnDataChangeListener(onDataChangeListener);
    }

    public void addOnLoadListener(DataSource.OnLoadListener onLoadListener) {
        mGiftCallBackManager.addOnLoadListener(onLoadListener);
    }

    public void removeOnLoadListener(DataSource.OnLoadListener onLoadListener) {
        mGiftCallBackManager.removeOnLoadListener(onLoadListener);
    }

    public boolean isLoadingFromNet() {
        return mDataSource.isNetTaskRunning();
    }

    public AppWallParams getParams() {
        return mAppWallParams;
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    public void skipGiftActivity(Context context) {
        GiftActivity.start(context, 0);
    }

    public boolean canShowGiftDisplayDialog() {
        // Needs the wall enabled, a dialog-eligible gift and a network connection. The finder is
        // built with false here, while showGiftDisplayDialog builds it with true.
        return mAppWallParams.isAppWallEnable() && mDataSource.findGift(new GiftForDialogFinder(false)) != null && Utils.isNetworkEnable();
    }

    public void showGiftDisplayDialog(Activity activity, Runnable dismissRunnable) {
        // If no gift is found, no dialog is shown and dismissRunnable, when given, runs at once so
        // the caller's flow continues.
        GiftEntity gift = mDataSource.findGift(new GiftForDialogFinder(true));
        if (gift != null) {
            mDataSource.preloadNextGiftPoster(gift, true);
            GiftDisplayDialog.showDialog(activity, gift, dismissRunnable);
        } else if (dismissRunnable != null) {
            dismissRunnable.run();
        }
    }

    public void showReopenGiftDialog(Activity activity, Runnable dismissRunnable) {
        // Returns early when an app-open ad or another dialog is showing, a gift dialog has
        // already been opened, or no gift can be shown; in each case dismissRunnable runs if it is
        // present.
        if (RequestParams.isAppOpenAdShowing() || RequestParams.isHasDialogShowing() || RequestParams.getGiftDialogOpenCount() > 0 || !canShowGiftDisplayDialog()) {
            if (dismissRunnable != null) {
                dismissRunnable.run();
                return;
            }
            return;
        }
        // Adjusts the LimitShower interval count before showing: a positive value becomes 0 (for
        // example 3 becomes 0), -1 becomes 1, and 0 or any other negative value is left alone.
        boolean intervalPositive = LimitShower.getIntervalCount() > 0;
        boolean intervalUnset = LimitShower.getIntervalCount() == -1;
        if (intervalPositive || intervalUnset) {
            if (!intervalPositive) {
                LimitShower.setIntervalCount(1);
            } else {
                LimitShower.setIntervalCount(0);
            }
        }
        getInstance().showGiftDisplayDialog(activity, dismissRunnable);
    }

    /**
     * Double-checked locking on a volatile field creates the single instance once across threads.
     */
    public static AppWallManager getInstance() {
        if (sInstance == null) {
            synchronized (AppWallManager.class) {
                if (sInstance == null) {
                    sInstance = new AppWallManager();
                }
            }
        }
        return sInstance;
    }

}
