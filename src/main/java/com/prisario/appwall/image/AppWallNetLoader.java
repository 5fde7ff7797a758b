/*
 * Downloads image files on a network executor, sharing one task among all requests for the same
 * url and path pair, as the disk loader does. A successful download is not decoded here. Instead,
 * on the main thread, the waiting handlers are handed to AppWallDiskLoader to decode the new file,
 * and the matching gift, if any, is reported to the data source's callback manager. On failure
 * every waiting handler gets onLoadFailed.
 */
package com.prisario.appwall.image;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.DataSource;
import com.prisario.appwall.model.finder.GiftBitmapLoadedFinder;
import com.prisario.appwall.model.net.GiftFileHttpHandler;
import com.prisario.appwall.model.net.GiftHttpManager;
import com.lb.library.MainHandler;
import com.lb.library.StringUtils;
import com.lb.library.executor.ExecutorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class AppWallNetLoader {

    private final static Executor mExecutor = ExecutorFactory.netImage();
    private final static List<NetTask> mRunningTasks = new ArrayList<>();

    public static void loadBitmapFromNet(IResultHandler handler, String url, String imagePath) {
        NetTask netTask = findNetTask(url, imagePath);
        if (netTask == null) {
            netTask = new NetTask(url, imagePath);
            // A null handler, as from preload, just downloads the file without a listener.
            if (handler != null) {
                netTask.addResultHandler(handler);
            }
            synchronized (mRunningTasks) {
                mRunningTasks.add(netTask);
            }
            mExecutor.execute(netTask);
        } else if (handler != null) {
            netTask.addResultHandler(handler);
        }
    }

    private static NetTask findNetTask(String url, String imagePath) {
        NetTask netTask = null;
        synchronized (mRunningTasks) {
            for (NetTask task : mRunningTasks) {
                if (StringUtils.isObjectEquals(imagePath, task.imagePath) && StringUtils.isObjectEquals(url, task.url)) {
                    netTask = task;
                    break;
                }
            }
        }
        return netTask;
    }

    private static void removeNetTask(NetTask task) {
        synchronized (mRunningTasks) {
            mRunningTasks.remove(task);
        }
    }

    private static class NetTask implements Runnable {

        private final String url;
        private final String imagePath;
        private final List<IResultHandler> resultHandlers;

        public NetTask(String url, String imagePath) {
            this.url = url;
            this.imagePath = imagePath;
            resultHandlers = new ArrayList<>();
        }

        /**
         * Guarded by the list's monitor because requests may add handlers from other threads while
         * the task runs.
         */
        public void addResultHandler(IResultHandler resultHandler) {
            synchronized (resultHandlers) {
                resultHandlers.add(resultHandler);
            }
        }

        @Override
        public void run() {
            // The request runs synchronously on this executor thread; the posted callbacks
            // continue on the main thread.
            Boolean result = GiftHttpManager.loadDataFromUrl(new GiftFileHttpHandler(url, imagePath));
            if (result.booleanValue()) {
                MainHandler.get().post(new Runnable() {
                    @Override
                    public void run() {
                        notifySucceed();
                    }
                });
            } else {
                MainHandler.get().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyFailed();
                    }
                });
            }
            // Removed after posting, so a request that arrives before the callback runs still
            // joins this task's handlers.
            removeNetTask(this);
        }

        private void notifySucceed() {
            // The disk loader copies the handlers out of this list, so handlers added here
            // afterwards are not forwarded; the disk task also caches the decoded bitmap.
            AppWallDiskLoader.loadBitmapFromDisk(resultHandlers, url, imagePath);

            DataSource dataSource = AppWallManager.getInstance().getDataSource();
            // Looks up the gift whose image is this url so its listeners can refresh; if no gift
            // matches, no callback is made.
            GiftEntity entity = dataSource.findGift(new GiftBitmapLoadedFinder(url));
            if (entity != null) {
                dataSource.getGiftCallBackManager().notifyGiftBitmapLoaded(entity);
            }
        }

        private void notifyFailed() {
            for (IResultHandler handler : resultHandlers) {
                handler.onLoadFailed(url);
            }
            resultHandlers.clear();
        }
    }
}
