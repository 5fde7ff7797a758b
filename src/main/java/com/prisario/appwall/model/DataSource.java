/*
 * Holds the in-memory gift list and connects loaders, finders and listeners. GiftLoadHelper runs
 * local and network loads on worker threads and calls back onGiftLoadBegin and onGiftLoadEnd on
 * the main thread. A non-empty result replaces mGiftResult, and listeners are told through
 * GiftCallBackManager. Callers read data only through findGift with an IGiftFinder strategy, which
 * sees an empty list while the wall is disabled. checkUpdate and checkSubUpdate use the stored
 * last-load time to decide whether to start a network load, and install-state events update
 * entries and trigger change notifications.
 */
package com.prisario.appwall.model;

import android.util.Log;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.entity.GiftResult;
import com.prisario.appwall.image.AppWallBitmapLoader;
import com.prisario.appwall.model.data.GiftCallBackManager;
import com.prisario.appwall.model.data.GiftLoadHelper;
import com.prisario.appwall.model.data.GiftPreferences;
import com.prisario.appwall.model.data.OnGiftLoadListener;
import com.prisario.appwall.model.finder.GiftPosterPreloadFinder;
import com.prisario.appwall.model.finder.IGiftFinder;
import com.prisario.appwall.model.finder.InstallStateChangedFinder;
import com.prisario.appwall.util.GLog;
import com.lb.library.executor.ExecutorFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据源，数据获取的代理类，具备获取礼物列表数据功能
 */
public class DataSource implements OnGiftLoadListener {

    private final GiftCallBackManager mGiftCallBackManager;
    private final GiftLoadHelper mGiftLoadHelper;

    private final GiftResult mGiftResult = new GiftResult(); // 礼物数据
    /**
     * Gates loading, update checks and findGift; it starts false, so nothing loads until
     * setAppWallEnable(true) is called.
     */
    private boolean mAppWallEnable; // AppWall是否有效

    public DataSource(GiftCallBackManager manager) {
        mGiftCallBackManager = manager;
        mGiftLoadHelper = new GiftLoadHelper(this);
    }


    /**
     * 设置AppWall是否有效
     */
    public void setAppWallEnable(boolean newAppWallEnable) {
        // Acts only on a real change. Enabling starts one local load, whose end callback may chain
        // into checkUpdate; disabling drops the cached gifts and tells listeners so views can
        // empty out.
        if (mAppWallEnable != newAppWallEnable) {
            mAppWallEnable = newAppWallEnable;
            if (newAppWallEnable) {
                if (GLog.isEnable()) {
                    Log.e("DataSource", "setAppWallEnable loadFromLocal");
                }
                mGiftLoadHelper.loadFromLocal();
            } else {
                mGiftResult.clear();
                mGiftCallBackManager.notifyDataChanged();
            }
        }
        mAppWallEnable = newAppWallEnable;
    }

    /**
     * 是否当前有网络加载线程在运行
     */
    public boolean isNetTaskRunning() {
        return mGiftLoadHelper.isNetLoaderRunning();
    }

    /**
     * 根据requester在源数据中找出符合条件的数据并返回
     *
     * @param requester 查找条件，从源数据找到符合条件的数据的策略
     * @param <T>       返回结果的类型
     * @return 查找结果
     */
    public <T> T findGift(IGiftFinder<T> requester) {
        // While disabled, the finder gets a fresh empty list, so every finder behaves as if no
        // gifts exist.
        List<GiftEntity> sourceData = mAppWallEnable ? mGiftResult.getGiftEntities() : new ArrayList<GiftEntity>(0);
        return requester.findFromSourceData(sourceData);
    }

    /**
     * 检测礼物更新
     */
    public void checkUpdate() {
        if (!mAppWallEnable) {
            return;
        }
        // An empty cache forces a load; otherwise a load runs only once more than getInterval() ms
        // have passed since the stored last time. Example: with the default 518,400,000 ms (six
        // days) and a last time seven days ago, the difference exceeds the interval and
        // loadFromNet runs. loadFromNet itself returns early if a network load is already marked
        // running.
        boolean requestUpdate = mGiftResult.isEmpty();
        if (!requestUpdate) {
            requestUpdate = System.currentTimeMillis() - GiftPreferences.getLastTime() > GiftPreferences.getInterval();
        }
        if (GLog.isEnable()) {
            Log.e("DataSource", "checkUpdate requestUpdate:" + requestUpdate);
        }
        if (requestUpdate) {
            mGiftLoadHelper.loadFromNet();
        }
    }

    //按子更新间隔检测礼物更新
    public void checkSubUpdate() {
        if (!mAppWallEnable) {
            return;
        }
        // Same rule as checkUpdate, but against the shorter sub-interval, which defaults to
        // 36,000,000 ms (ten hours).
        boolean requestUpdate = mGiftResult.isEmpty();
        if (!requestUpdate) {
            requestUpdate = System.currentTimeMillis() - GiftPreferences.getLastTime() > GiftPreferences.getSubInterval();
        }
        if (GLog.isEnable()) {
            Log.e("DataSource", "checkSubUpdate requestUpdate:" + requestUpdate);
        }
        if (requestUpdate) {
            mGiftLoadHelper.loadFromNet();
        }
    }

    /**
     * 更新游戏列表
     */
    public void updateGameList() {
        if (!mAppWallEnable) {
            return;
        }
        // Shares the network-running flag with loadFromNet, so it is skipped while a gift list
        // load is marked running.
        mGiftLoadHelper.loadGameFromNet();
    }

    /**
     * @return 获取新礼物的个数
     */
    public int getNewGiftCount() {
        return mGiftResult.getNewGiftCount();
    }


    /**
     * {@link InstallStateChangedFinder} 检测安装状态是否发生改变，当改变时通知数据改变
     */
    public void checkGiftInstallState() {
        if (GLog.isEnable()) {
            Log.e("DataSource", "checkGiftInstallState isNetTaskRunning:" + isNetTaskRunning());
        }
        // Skipped while a network load is marked running. The list is copied before being handed
        // to the IO thread, so the background finder iterates its own list object and not the one
        // mGiftResult holds.
        if (!isNetTaskRunning()) {
            final List<GiftEntity> giftEntities = new ArrayList<>(mGiftResult.getGiftEntities());
            ExecutorFactory.io().execute(new Runnable() {
                @Override
                public void run() {
                    List<GiftEntity> changed = new InstallStateChangedFinder().findFromSourceData(giftEntities);
                    if (!changed.isEmpty()) {
                        // Called from the IO thread here; GiftCallBackManager reposts the
                        // notification to the main thread.
                        mGiftCallBackManager.notifyDataChanged();
                    }
                }
            });
        }
    }

    /**
     * 通知礼物数据，其中包含的某个app的安装状态发生了改变
     */
    public void onGiftInstallStateChanged(String packageName, boolean newState) {
        if (GLog.isEnable()) {
            Log.e("DataSource", "onGiftInstallStateChanged packageName:" + packageName + " installed:" + newState);
        }
        // Listeners hear about the change only when setPackageInstallState reports that something
        // changed.
        if (mGiftResult.setPackageInstallState(packageName, newState)) {
            mGiftCallBackManager.notifyDataChanged();
        }
    }

    // @see implements OnGiftLoadListener
    @Override
    public void onGiftLoadBegin(int from) {
        if (GLog.isEnable()) {
            Log.e("DataSource", "onGiftLoadBegin:" + from);
        }
        // 1: 网络加载
        if (from == 1) {
            mGiftCallBackManager.notifyGiftLoadBegin();
        }
    }

    // @see implements OnGiftLoadListener
    @Override
    public void onGiftLoadEnd(int from, GiftResult giftResult) {
        if (GLog.isEnable()) {
            Log.e("DataSource", "onGiftLoadEnd from:" + from + " giftResult:" + (giftResult == null ? "null" : giftResult.toString()));
        }
        // A disabled wall or a null result leaves the cache untouched, and an empty result never
        // replaces existing gifts.
        if (mAppWallEnable && giftResult != null) {
            if (!giftResult.isEmpty()) {
                // 预加载图标和海报
                giftResult.preloadIconAndPoster();
                // Icons and posters are preloaded before the result is copied in and listeners are
                // notified.
                mGiftResult.set(giftResult);
                mGiftCallBackManager.notifyDataChanged();
            } else {
                // 0: 本地加载，本地没有数据时检查网络更新
                if (from == 0) {
                    checkUpdate();
                }
            }
        }
        // 1: 网络加载
        if (from == 1) {
            mGiftCallBackManager.notifyGiftLoadFinish();
        }
    }

    /**
     * 预加载下一张需要显示的图片
     */
    public void preloadNextGiftPoster(GiftEntity current, boolean contains) {
        if (GLog.isEnable()) {
            Log.v("DataSource", "preloadNextGiftPoster containsSelf:" + contains);
        }
        // Goes through findGift, so the finder gets an empty list while the wall is disabled.
        List<GiftEntity> posterEntities = findGift(new GiftPosterPreloadFinder(current, contains));
        for (GiftEntity entity : posterEntities) {
            AppWallBitmapLoader.preload(entity.getPosterPath());
        }
    }

    public GiftCallBackManager getGiftCallBackManager() {
        return mGiftCallBackManager;
    }


    /**
     * Main-thread callback fired through GiftCallBackManager when the cached gifts or their
     * install states change.
     */
    public interface OnDataChangeListener {
        void onDataChanged();
    }


    /**
     * Main-thread callbacks that bracket network loads only; local loads never trigger them.
     */
    public interface OnLoadListener {
        void onLoadBegined();

        void onLoadFinished();
    }

}
