package com.lb.library.storage;

/**
 * - 存储设备变化时通知
 * <br>
 * - When storage is changed, receive notification.
 *
 */
public interface OnStorageStateChangeListener {

    /**
     * Called on the broadcast receiver's thread after the cached storage paths are cleared.
     */
    void onStorageStateChanged();
}
