/*
 * Keeps three listener lists and fans out data-change, bitmap-loaded and load begin/finish events
 * to them. Each notify method checks the current thread: on the main thread it calls the listeners
 * in registration order; otherwise it posts itself to the main handler and runs from there, so
 * listener calls happen on the main thread. DataSource calls these methods from both the main
 * thread and an IO thread.
 */
package com.prisario.appwall.model.data;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.image.OnGiftBitmapLoadListener;
import com.prisario.appwall.model.DataSource;
import com.lb.library.MainHandler;
import com.lb.library.executor.ExecutorFactory;

import java.util.ArrayList;
import java.util.List;

public class GiftCallBackManager {


    /**
     * Registration order is notification order, and the add methods ignore a listener that is
     * already present by equals.
     */
    private final List<DataSource.OnDataChangeListener> mOnDataChangeListeners = new ArrayList<>();
    private final List<DataSource.OnLoadListener> mOnLoadListeners = new ArrayList<>();
    private final List<OnGiftBitmapLoadListener> mOnGiftBitmapLoadListeners = new ArrayList<>();

    public void addOnDataChangeListener(DataSource.OnDataChangeListener listener) {
        if (!mOnDataChangeListeners.contains(listener)) {
            mOnDataChangeListeners.add(listener);
        }
    }

    public void removeOnDataChangeListener(DataSource.OnDataChangeListener listener) {
        mOnDataChangeListeners.remove(listener);
    }

    public void addOnLoadListener(DataSource.OnLoadListener listener) {
        if (!mOnLoadListeners.contains(listener)) {
            mOnLoadListeners.add(listener);
        }
    }

    public void removeOnLoadListener(DataSource.OnLoadListener listener) {
        mOnLoadListeners.remove(listener);
    }

    public void addOnGiftBitmapLoadListener(OnGiftBitmapLoadListener listener) {
        if (!mOnGiftBitmapLoadListeners.contains(listener)) {
            mOnGiftBitmapLoadListeners.add(listener);
        }
    }

    public void removeOnGiftBitmapLoadListener(OnGiftBitmapLoadListener listener) {
        mOnGiftBitmapLoadListeners.remove(listener);
    }

    //通知数据改变
    public void notifyDataChanged() {
        // Off the main thread, the call is posted back and re-entered, so the list is iterated on
        // the main thread; null entries are skipped.
        if (ExecutorFactory.isMainThread()) {
            for (DataSource.OnDataChangeListener listener : mOnDataChangeListeners) {
                if (listener != null) {
                    listener.onDataChanged();
                }
            }
        } else {
            MainHandler.get().post(new Runnable() {
                @Override
                public void run() {
                    notifyDataChanged();
                }
            });
        }
    }

    //通知预览图下载完成
    public void notifyGiftBitmapLoaded(final GiftEntity entity) {
        // The entity is captured as final so the posted runnable can pass it on unchanged.
        if (ExecutorFactory.isMainThread()) {
            for (OnGiftBitmapLoadListener listener : mOnGiftBitmapLoadListeners) {
                if (listener != null) {
                    listener.onGiftBitmapLoaded(entity);
                }
            }
        } else {
            MainHandler.get().post(new Runnable() {
                @Override
                public void run() {
                    notifyGiftBitmapLoaded(entity);
                }
            });
        }
    }

    //通知工具开始请求数据
    public void notifyGiftLoadBegin() {
        // Fired only for network loads, through DataSource.onGiftLoadBegin.
        if (ExecutorFactory.isMainThread()) {
            for (DataSource.OnLoadListener listener : mOnLoadListeners) {
                if (listener != null) {
                    listener.onLoadBegined();
                }
            }
        } else {
            MainHandler.get().post(new Runnable() {
                @Override
                public void run() {
                    notifyGiftLoadBegin();
                }
            });
        }
    }
    //通知数据加载完成
    public void notifyGiftLoadFinish() {
        // Paired with notifyGiftLoadBegin; DataSource sends it after every network load ends,
        // whatever the result.
        if (ExecutorFactory.isMainThread()) {
            for (DataSource.OnLoadListener listener : mOnLoadListeners) {
                if (listener != null) {
                    listener.onLoadFinished();
                }
            }
        } else {
            MainHandler.get().post(new Runnable() {
                @Override
                public void run() {
                    notifyGiftLoadFinish();
                }
            });
        }
    }

}
