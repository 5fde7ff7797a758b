/*
 * Runs gift loads on new threads and reports their start and end to one OnGiftLoadListener. A
 * local load reads the gift list stored for the saved version from the database, along with the
 * per-orientation configs from preferences. A network load asks GiftDownloader for the gift list
 * or the game list. Before each thread starts, a running flag for its source (0 for local, 1 for
 * network) is set, and a repeated request for that source is dropped while the flag is set. The
 * thread clears the flag and posts its result to the main thread.
 */
package com.prisario.appwall.model.data;

import android.text.TextUtils;
import android.util.Log;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.database.GiftDBManager;
import com.prisario.appwall.database.GiftMigration;
import com.prisario.appwall.entity.GiftResult;
import com.prisario.appwall.model.net.GiftDownloader;
import com.prisario.appwall.util.GLog;
import com.lb.library.MainHandler;

import java.util.List;

/**
 * 数据加载
 */
public class GiftLoadHelper {

    /**
     * Receives callbacks on the main thread; in this package it is the DataSource.
     */
    private OnGiftLoadListener mOnGiftLoadListener; // 在礼物加载之后对数据的处理的接口
    /**
     * Declared volatile because these flags are written on loader threads and read by callers such
     * as DataSource.isNetTaskRunning.
     */
    private volatile boolean mNetLoaderRunning;
    private volatile boolean mLocalLoaderRunning;

    public GiftLoadHelper(OnGiftLoadListener listener) {
        mOnGiftLoadListener = listener;
    }

    /**
     * 从本地数据库加载数据
     */
    public void loadFromLocal() {
        if (GLog.isEnable()) {
            Log.v("GiftLoadHelper", "loadFromLocal:");
        }
        // A second local request made while one is marked running is dropped, not queued.
        if (mLocalLoaderRunning) {
            return;
        }
        final int from = 0; // 本地加载
        notifyGiftLoadBegin(from);
        new Thread() {
            @Override
            public void run() {
                final GiftResult giftResult = new GiftResult();
                GiftDownloader.RequestContext requestContext = GiftDownloader.createRequestContext();
                // Without a context nothing is read, but an empty result is still delivered, so
                // the running flag is cleared.
                if (requestContext.getContext() != null) {
                    GiftMigration.beginMigration(requestContext.getContext(), requestContext.getAppWallUrl());
                    String version = GiftPreferences.getVersion();
                    if (GLog.isEnable()) {
                        Log.i("GiftLoadHelper", "loadFromLocal version:" + version);
                    }
                    // No stored version means no query and an empty list.
                    if (!TextUtils.isEmpty(version)) {
                        List<GiftEntity> list = giftResult.getGiftEntities();
                        list.addAll(GiftDBManager.getInstance().queryGiftList(requestContext.getContext(), version));
                        // 将本地存储的礼物配置应用到{@link GiftConfig}中
                        if (GLog.isEnable()) {
                            Log.i("GiftLoadHelper", "loadFromLocal giftEntities:" + list.size());
                        }
                        // Configs are read only when gifts were found; otherwise the result keeps
                        // its own config defaults.
                        if (!list.isEmpty()) {
                            GiftPreferences.getGiftConfigs(giftResult.getGiftConfigs());
                        }
                    }
                }
                notifyGiftLoaded(from, giftResult);
            }
        }.start();
    }

    /**
     * 从网络加载数据
     */
    public void loadFromNet() {
        if (GLog.isEnable()) {
            Log.v("GiftLoadHelper", "loadFromNet:");
        }
        if (mNetLoaderRunning) {
            return;
        }
        final int from = 1; // 网络加载
        notifyGiftLoadBegin(from);
        new Thread() {
            @Override
            public void run() {
                // The downloader's result may be null; DataSource.onGiftLoadEnd then leaves its
                // cache alone.
                GiftResult giftResult = GiftDownloader.loadAppGiftList();
                notifyGiftLoaded(from, giftResult);
            }
        }.start();
    }


    /**
     * 从网络加载游戏列表数据
     */
    public void loadGameFromNet() {
        if (GLog.isEnable()) {
            Log.v("GiftLoadHelper", "loadFromNet:");
        }
        // Shares mNetLoaderRunning with loadFromNet, so a game list load is skipped while a gift
        // list load is marked running, and the reverse; both report from = 1.
        if (mNetLoaderRunning) {
            return;
        }
        final int from = 1; // 网络加载
        notifyGiftLoadBegin(from);
        new Thread() {
            @Override
            public void run() {
                GiftResult giftResult = GiftDownloader.loadGameGiftList();
                notifyGiftLoaded(from, giftResult);
            }
        }.start();
    }

    private void notifyGiftLoadBegin(final int from) {
        // The flag is set on the calling thread before the loader thread starts, so an immediate
        // second call already sees it.
        if (from == 1) {
            mNetLoaderRunning = true;
        } else {
            mLocalLoaderRunning = true;
        }
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                if (mOnGiftLoadListener != null) {
                    mOnGiftLoadListener.onGiftLoadBegin(from);
                }
            }
        });
    }

    private void notifyGiftLoaded(final int from, final GiftResult result) {
        if (from == 1) {
            // Cleared on the loader thread before the end callback is posted, so
            // isNetLoaderRunning can return false while onGiftLoadEnd is still pending.
            mNetLoaderRunning = false;
        } else {
            mLocalLoaderRunning = false;
        }
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                if (mOnGiftLoadListener != null) {
                    mOnGiftLoadListener.onGiftLoadEnd(from, result);
                }
            }
        });
    }

    /** 网络加载线程是否在运行*/
    public boolean isNetLoaderRunning() {
        return mNetLoaderRunning;
    }
}
