/*
 * Keeps a list of pending and running tasks, guarded by locking on the list itself. A lookup
 * compares the given string with each task's tag and returns the first match.
 */
package com.prisario.download;

import com.lb.library.StringUtils;

import java.util.LinkedList;
import java.util.List;

class DownloadQueue {

    private final List<BaseDownloadTask> mQueue = new LinkedList<BaseDownloadTask>();

    void enqueue(BaseDownloadTask task) {
        synchronized (mQueue) {
            mQueue.add(task);
        }
    }

    BaseDownloadTask findTask(String httpUrl) {
        synchronized (mQueue) {
            for (BaseDownloadTask downloadTask : mQueue) {
                if (StringUtils.isObjectEquals(httpUrl, downloadTask.getTag())) {
                    return downloadTask;
                }
            }
            return null;
        }
    }

    void removeTask(BaseDownloadTask task) {
        synchronized (mQueue) {
            mQueue.remove(task);
        }
    }
}
