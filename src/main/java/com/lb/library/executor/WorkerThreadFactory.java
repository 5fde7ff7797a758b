/*
 * Names each thread it creates with the prefix, a dash and a per-factory counter starting at 0,
 * giving names such as "l-net-0" and "l-net-1".
 */
package com.lb.library.executor;

import java.util.concurrent.ThreadFactory;

/**
 * 自定义的线程工厂类
 *
 *
 */
public class WorkerThreadFactory implements ThreadFactory {

    private String mPrefix;
    private int mCount;

    public WorkerThreadFactory(String prefix) {
        mPrefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        String tag;
        tag = mPrefix + "-" + mCount++;
        Thread thread;
        thread = new Thread(runnable, tag);
        return thread;
    }
}
