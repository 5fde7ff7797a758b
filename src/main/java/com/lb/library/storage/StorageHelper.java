/*
 * Lists the paths of mounted storage volumes and caches them in a static list that a broadcast
 * receiver clears before notifying registered listeners. getStoragePathList queries StorageManager
 * methods by reflection and keeps only mounted volumes. It always places the primary external
 * storage path first.
 */
package com.lb.library.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.lb.library.L;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * - 存储工具类
 * <br>
 * - StorageHelper
 *
 */
public class StorageHelper {

    /**
     * Holds the last computed path list; StorageBroadcastReceiver clears it so the next query
     * recomputes it.
     */
    private final static List<String> STORAGE_PATHS = new ArrayList<>(2);
    private static List<OnStorageStateChangeListener> sObservers = new ArrayList<>();
    private static StorageBroadcastReceiver sStorageBroadcastReceiver;

    /**
     * - 获取当前存储路径列表.
     * <br>
     * - The the list of current storage paths.
     */
    public static List<String> getStoragePathList(Context context) {
        // The cache is used only when it is non-empty and a receiver instance is set. A copy is
        // returned so callers cannot alter the cache.
        if (!STORAGE_PATHS.isEmpty() && null != sStorageBroadcastReceiver) {
            // - If we have already cached the paths, just return it.
            // - 如果缓存过路径，直接返回
            return new ArrayList<>(STORAGE_PATHS);
        }
        List<String> pathList = new ArrayList<>();
        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumePaths and getVolumeState are looked up by reflection. Any failure is logged
            // and leaves the list as built up to that point.
            Method getVolumePathsMethod = mStorageManager.getClass().getMethod("getVolumePaths");
            String[] paths = (String[]) getVolumePathsMethod.invoke(mStorageManager);
            if (null != paths) {
                Method getVolumeStateMethod = mStorageManager.getClass().getMethod("getVolumeState", String.class);
                for (String path : paths) {
                    String state = (String) getVolumeStateMethod.invoke(mStorageManager, path);
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        pathList.add(path);
                    }
                }
            }
        } catch (Exception e) {
            L.e("FileUtil", e);
        }

        String mExternalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (pathList.isEmpty()) {
            pathList.add(mExternalPath);
        } else {
            // Removing first avoids a duplicate when reflection also returned the primary path;
            // for example, [/a, /p] with primary /p becomes [/p, /a].
            pathList.remove(mExternalPath);
            pathList.add(0, mExternalPath);
        }
        STORAGE_PATHS.clear();
        STORAGE_PATHS.addAll(pathList);
        return pathList;
    }


    public static class StorageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // - Clear the cached paths, once the storages are changed.
            // - 存储设备变化后,需要清空已缓存的路径列表
            STORAGE_PATHS.clear();
            for (OnStorageStateChangeListener ob : sObservers) {
                ob.onStorageStateChanged();
            }
        }
    }

}
