/*
 * Decodes image files on an IO executor and delivers each result on the main thread to every
 * handler waiting for the same url and path pair. mRunningTasks lets requests for one pair share a
 * single task: later callers join its handler list instead of starting another decode. A finished
 * task posts its result and then removes itself from the list. The posted callback copies and
 * clears the handlers before calling them and, on success, stores the bitmap in
 * AppWallBitmapCache.
 */
package com.prisario.appwall.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.prisario.appwall.util.GLog;
import com.lb.library.MainHandler;
import com.lb.library.StringUtils;
import com.lb.library.executor.ExecutorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class AppWallDiskLoader {

    /**
     * Tasks that are queued or decoding, guarded by synchronizing on the list itself.
     */
    private final static Executor mExecutor = ExecutorFactory.io();
    private final static List<DiskTask> mRunningTasks = new ArrayList<>();

    public static void loadBitmapFromDisk(IResultHandler handler, String url, String imagePath) {
        // Reuses a task already registered for the same url and path, so one decode serves every
        // caller.
        DiskTask diskTask = findDiskTask(url, imagePath);
        if (diskTask == null) {
            diskTask = new DiskTask(url, imagePath);
            if (handler != null) {
                diskTask.addResultHandler(handler);
            }
            synchronized (mRunningTasks) {
                // The task is registered before execute so that callers arriving while it waits in
                // the executor queue can find and join it.
                mRunningTasks.add(diskTask);
            }
            mExecutor.execute(diskTask);
        } else if (handler != null) {
            diskTask.addResultHandler(handler);
        }

    }

    /**
     * This variant is used when a finished download hands over all of its waiting handlers at
     * once; the list may be empty.
     */
    public static void loadBitmapFromDisk(List<IResultHandler> handler, String url, String imagePath) {
        DiskTask diskTask = findDiskTask(url, imagePath);
        if (diskTask == null) {
            diskTask = new DiskTask(url, imagePath);
            diskTask.addResultHandlers(handler);
            synchronized (mRunningTasks) {
                mRunningTasks.add(diskTask);
            }
            mExecutor.execute(diskTask);
        } else {
            diskTask.addResultHandlers(handler);
        }

    }

    private static DiskTask findDiskTask(String url, String imagePath) {
        DiskTask diskTask = null;
        synchronized (mRunningTasks) {
            for (DiskTask task : mRunningTasks) {
                if (StringUtils.isObjectEquals(imagePath, task.imagePath) && StringUtils.isObjectEquals(url, task.url)) {
                    diskTask = task;
                    break;
                }
            }
        }
        return diskTask;
    }

    private static void removeDiskTask(DiskTask task) {
        synchronized (mRunningTasks) {
            mRunningTasks.remove(task);
        }
    }

    public static Bitmap loadBitmapFromPath(String url, String imagePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inDither = false;
        // Names ending in .jpg decode to RGB_565 at two bytes per pixel instead of four, because
        // JPEG has no alpha. A 100x100 jpg then takes 20,000 bytes rather than 40,000. url must
        // not be null here.
        opts.inPreferredConfig = url.endsWith(".jpg") ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        opts.inMutable = false;
        Bitmap bitmap = null;
        // Decode failures, including running out of memory, are logged when GLog is enabled and
        // return null instead of propagating.
        try {
            bitmap = BitmapFactory.decodeFile(imagePath, opts);
        } catch (Exception e) {
            if (GLog.isEnable()) {
                Log.e("AppWallDiskLoader", e.getMessage());
            }
        } catch (OutOfMemoryError e) {
            if (GLog.isEnable()) {
                Log.e("AppWallDiskLoader", e.getMessage());
            }
            System.gc();
        }
        return bitmap;
    }

    /**
     * A single decode job for a url and path pair, plus the handlers waiting on it; the handler
     * list is guarded by its own monitor.
     */
    private static class DiskTask implements Runnable {

        private final String url;
        private final String imagePath;
        private final List<IResultHandler> resultHandlers;

        public DiskTask(String url, String imagePath) {
            this.url = url;
            this.imagePath = imagePath;
            resultHandlers = new ArrayList<>();
        }

        public void addResultHandler(IResultHandler resultHandler) {
            synchronized (resultHandlers) {
                resultHandlers.add(resultHandler);
            }
        }

        public void addResultHandlers(List<IResultHandler> resultHandlers) {
            synchronized (this.resultHandlers) {
                this.resultHandlers.addAll(resultHandlers);
            }
        }

        @Override
        public void run() {
            final Bitmap bitmap = loadBitmapFromPath(url, imagePath);
            if (bitmap != null) {
                MainHandler.get().post(new Runnable() {
                    @Override
                    public void run() {
                        notifySucceed(bitmap);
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
            // Removal happens after posting. A caller arriving in between joins this task and is
            // still served, because the callback drains the handler list only when it runs on the
            // main thread.
            removeDiskTask(this);
        }

        private void notifySucceed(Bitmap bitmap) {
            List<IResultHandler> handlers = null;
            synchronized (resultHandlers) {
                // Copying and clearing under the lock lets the handlers run without holding it,
                // and each one is called once.
                handlers = new ArrayList<>(resultHandlers);
                resultHandlers.clear();
            }

            for (IResultHandler handler : handlers) {
                handler.onLoadSucceed(url, bitmap);
            }
            AppWallBitmapCache.putBitmap(url, bitmap);
        }

        private void notifyFailed() {
            List<IResultHandler> handlers = null;
            synchronized (resultHandlers) {
                handlers = new ArrayList<>(resultHandlers);
                resultHandlers.clear();
            }

            for (IResultHandler handler : handlers) {
                handler.onLoadFailed(url);
            }
        }
    }


}
