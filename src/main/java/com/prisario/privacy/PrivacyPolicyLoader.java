/*
 * Starts PrivacyPolicyTask runs on the network executor and keeps the latest one in a static
 * field. A caller asking again for the same http path while that run is still going takes over its
 * result instead of starting a second download.
 */
package com.prisario.privacy;

import com.lb.library.StringUtils;
import com.lb.library.executor.ExecutorFactory;

public class PrivacyPolicyLoader {

    /**
     * 加载隐私权政策内容文本
     *
     * @param assetsPath         assets文件路径
     * @param httpPath           网络请求路径
     * @param onPrivacyLoadListener 结果回调
     */
    public static void loadPrivacyText(String assetsPath, String httpPath, OnPrivacyLoadListener onPrivacyLoadListener) {
        if (sPrivacyPolicyTask != null && sPrivacyPolicyTask.isRunning()
                && StringUtils.isObjectEquals(httpPath, sPrivacyPolicyTask.getHttpPath())) {
            // The earlier listener is replaced and will not be called.
            sPrivacyPolicyTask.setListener(onPrivacyLoadListener);
        } else {
            sPrivacyPolicyTask = new PrivacyPolicyTask(assetsPath, httpPath);
            sPrivacyPolicyTask.setListener(onPrivacyLoadListener);
            ExecutorFactory.net().execute(sPrivacyPolicyTask);
        }
    }

    /**
     * 取消加载
     *
     * @param onPrivacyLoadListener
     */
    public static void cancel(OnPrivacyLoadListener onPrivacyLoadListener) {
        // Only the current owner can clear the listener, so a closing screen does not silence a
        // newer caller's listener.
        if (sPrivacyPolicyTask != null && sPrivacyPolicyTask.getListener() == onPrivacyLoadListener) {
            sPrivacyPolicyTask.setListener(null);
        }
    }

    private static PrivacyPolicyTask sPrivacyPolicyTask;

    public interface OnPrivacyLoadListener {
        /**
         * 加载完成
         *
         * @param result 加载结果
         */
        void onPrivacyLoaded(String result);
    }
}
