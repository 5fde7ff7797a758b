/*
 * Entry point that either starts a download or attaches to a running one with the same tag, using
 * one lazily created DownloadQueue.
 */
package com.prisario.download;

public class Downloader {

    private static DownloadQueue sDownloadQueue;

    public static void load(BaseDownloadRequest request) {
        final String tag = request.generateTag();
        // A match only swaps the listener, which also replays the last message, so a repeated call
        // while the task is queued does not start a second one.
        BaseDownloadTask task = Downloader.getDownQueue().findTask(tag);
        if (task == null) {
            task = request.generateTask();
            task.setDownloadQueue(Downloader.getDownQueue());
            task.setDownloadListener(request.getDownloadListener());
            task.setVersion(request.getCurrentAppVersion(), request.getVersionUrl());
            task.execute();
        } else {
            task.setDownloadListener(request.getDownloadListener());
        }
    }

    public static DownloadQueue getDownQueue() {
        if (sDownloadQueue == null) {
            synchronized (DownloadQueue.class) {
                if (sDownloadQueue == null) {
                    sDownloadQueue = new DownloadQueue();
                }
            }
        }
        return sDownloadQueue;
    }

    /**
     * @return 0 未下载 1 下载开始 2 下载中 3 已下载
     */
    public static int getSingleState(String httpUrl, IPathGenerator pathGenerator) {
        // A non-empty file at the save path counts as done before the queue is checked; otherwise
        // a queued task with no message yet is 1, an end message is 3, and any other message is 2.
        if (SingleDownloadTask.isLoaded(httpUrl, pathGenerator)) {
            return 3;
        }
        // A null queue means no task was ever loaded, so the queue is not created here.
        BaseDownloadTask downloadTask = sDownloadQueue == null ? null : getDownQueue().findTask(httpUrl);
        if (downloadTask == null) {
            return 0;
        } else {
            DownloadListenerAdapter.MessageData data = downloadTask.getLastMessageData();
            if (data == null) {
                return 1;
            }
            if (data.isLoaded()) {
                return 3;
            }
            return 2;
        }
    }

}
