package com.lb.library.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

/**
 * 对调用Handler发消息或Runnable的统一管理，用于快速的对任务分类
 *
 */
public class UniqueDelayTaskHelper extends Handler {
    /**
     * Messages are keyed by an int id per tag, so posting under a tag cancels the pending task for
     * the same tag.
     */
    private static final UniqueDelayTaskHelper HELPER_INSTANCE;
    private static final SparseArray<String> TAG_CACHE;
    private static int sLastKey;

    static {
        HELPER_INSTANCE = new UniqueDelayTaskHelper();
        TAG_CACHE = new SparseArray<>();
    }

    /**
     * 使用私有构造，禁止外部创建，统一通过外部工具类使用
     */
    private UniqueDelayTaskHelper() {
        // Bound to the main looper, so every task runs on the UI thread.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        Object callback = msg.obj;
        if (callback != null && callback instanceof Runnable) {
            ((Runnable) callback).run();
        }

        // The tag mapping is dropped once its message runs, so a later call with the same tag gets
        // a new id.
        TAG_CACHE.remove(msg.what);
    }

    /**
     * 取消之前发出的消息，并执行新的消息
     *
     * @param tag         标记
     * @param runnable    新的任务
     * @param delayMillis 新的任务的延迟执行时间
     */
    public static void cancelAndExecute(String tag, Runnable runnable, long delayMillis) {
        int tagId = obtainTagId(tag);
        // Removing by id first ensures only the latest runnable for a tag stays pending.
        HELPER_INSTANCE.removeMessages(tagId);
        HELPER_INSTANCE.sendMessageDelayed(HELPER_INSTANCE.obtainMessage(tagId, runnable), delayMillis);
    }

    /**
     * 获取标记的id
     *
     * @param tag 标记
     * @return 标记对象的id
     */
    private static int obtainTagId(String tag) {
        int id;
        if (tag == null) {
            // All null tags share id -2, so they cancel one another.
            id = -2;
        } else {
            // Tags are compared with equals, so equal String objects share one id. The lookup is
            // linear in the number of pending tags.
            int index = -1;
            for (int i = 0; i < TAG_CACHE.size(); i++) {
                if (tag.equals(TAG_CACHE.valueAt(i))) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                // Ids grow without reuse, starting at 0.
                id = sLastKey++;
                TAG_CACHE.put(id, tag);
            } else {
                id = TAG_CACHE.keyAt(index);
            }
        }
        return id;
    }

}
