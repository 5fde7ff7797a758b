/*
 * Lazily builds and caches process-wide executors, each a fixed-size ThreadPoolExecutor over an
 * unbounded LinkedBlockingQueue with its own named thread factory. Every accessor checks for null,
 * then checks again while holding a lock on the class, so the first calls create a single pool and
 * later calls return the cached one. The quick and single pools have one thread and therefore run
 * tasks in submission order; the net, io and netImage pools have three threads each. isMainThread
 * compares the calling thread with the main Looper's thread.
 */
package com.lb.library.executor;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池工厂类
 */
public class ExecutorFactory {

    private static Executor QUICK_EXECUTOR;
    private static Executor NET_IO_EXECUTOR;
    private static Executor FILE_IO_EXECUTOR;
    private static Executor NET_IMAGE_EXECUTOR;
    private static Executor SINGLE_EXECUTOR;

    /**
     * <pre>
     *  快速线程池，单个线程串行执行
     * </pre>
     *
     * @return 线程池
     */
    public static Executor quick() {
        if (QUICK_EXECUTOR == null) {
            synchronized (ExecutorFactory.class) {
                // A second check inside the lock, because another thread may have created the pool
                // while this one waited.
                if (QUICK_EXECUTOR == null) {
                    // Core and maximum sizes are equal and the queue is unbounded, so the pool
                    // never grows past one thread and extra tasks wait in the queue. The
                    // one-minute keep-alive applies only to threads beyond the core size, so the
                    // worker stays alive when idle.
                    QUICK_EXECUTOR = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), new WorkerThreadFactory("l-quick"));
                }
            }
        }
        return QUICK_EXECUTOR;
    }

    /**
     * <pre>
     *  网络异步请求线程池
     * </pre>
     *
     * @return 线程池
     */
    public static Executor net() {
        if (NET_IO_EXECUTOR == null) {
            synchronized (ExecutorFactory.class) {
                if (NET_IO_EXECUTOR == null) {
                    // Three workers run at once and a fourth task waits in the queue. Network,
                    // file and image work use separate pools, so a backlog in one does not delay
                    // the others.
                    NET_IO_EXECUTOR = new ThreadPoolExecutor(3, 3, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), new WorkerThreadFactory("l-net"));
                }
            }
        }
        return NET_IO_EXECUTOR;
    }

    /**
     * <pre>
     *  文件读写异步线程池
     * </pre>
     *
     * @return 线程池
     */
    public static Executor io() {
        if (FILE_IO_EXECUTOR == null) {
            synchronized (ExecutorFactory.class) {
                if (FILE_IO_EXECUTOR == null) {
                    FILE_IO_EXECUTOR = new ThreadPoolExecutor(3, 3, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), new WorkerThreadFactory("l-io"));
                }
            }
        }
        return FILE_IO_EXECUTOR;
    }

    /**
     * <pre>
     *  网络图片异步请求线程池
     * </pre>
     *
     * @return 线程池
     */
    public static Executor netImage() {
        if (NET_IMAGE_EXECUTOR == null) {
            synchronized (ExecutorFactory.class) {
                if (NET_IMAGE_EXECUTOR == null) {
                    NET_IMAGE_EXECUTOR = new ThreadPoolExecutor(3, 3, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), new WorkerThreadFactory("l-netImage"));
                }
            }
        }
        return NET_IMAGE_EXECUTOR;
    }

    /**
     * <pre>
     *  单线程池，任务按提交顺序依次执行
     * </pre>
     *
     * @return 线程池
     */
    public static Executor single() {
        if (SINGLE_EXECUTOR == null) {
            synchronized (ExecutorFactory.class) {
                if (SINGLE_EXECUTOR == null) {
                    // One worker of its own, so backup and restore run one after another without
                    // waiting behind the quick pool.
                    SINGLE_EXECUTOR = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), new WorkerThreadFactory("l-single"));
                }
            }
        }
        return SINGLE_EXECUTOR;
    }

    /**
     * 判断是否在主线程
     *
     * @return true-主线程
     */
    public static boolean isMainThread() {
        // True only when the caller is running on the thread that owns the main Looper.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
