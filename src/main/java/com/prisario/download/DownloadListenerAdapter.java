/*
 * Forwards download callbacks from any thread to the current listener on the main looper. Each
 * callback builds a MessageData, stores it as the latest one and posts it through a shared
 * handler. The handler dispatches by message code: 1 is start, 2 is progress and 3 is end. Keeping
 * the latest message lets a listener attached later receive the current state at once.
 */
package com.prisario.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DownloadListenerAdapter implements DownloadListener {

    /**
     * A single handler serves all adapters and is bound to the main looper, so every listener call
     * happens on the main thread.
     */
    private static final InternalHandler MAIN_HANDLER = new InternalHandler();
    private DownloadListener listener;
    private MessageData lastMessageData;

    @Override
    public void onDownloadStart(String mTag) {
        // Each message captures whatever listener is set at this moment; with none set,
        // sendToTarget drops the message but it is still kept as the latest.
        lastMessageData = MessageData.getStartMessage(listener, mTag);
        lastMessageData.sendToTarget();
    }

    @Override
    public void onDownloadEnd(String mTag, int result) {
        lastMessageData = MessageData.getEndMessage(listener, mTag, result);
        lastMessageData.sendToTarget();
    }

    @Override
    public void onDownloadProgress(String mTag, long currentSize, long totalSize) {
        lastMessageData = MessageData.getProgressMessage(listener, mTag, currentSize, totalSize);
        lastMessageData.sendToTarget();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
        // Replays the latest message to the new listener; because the same object is reused, a
        // copy that is still queued will also go to the new listener.
        if (lastMessageData != null) {
            lastMessageData.listener = listener;
            lastMessageData.sendToTarget();
        }
    }

    public MessageData getLastMessageData() {
        return lastMessageData;
    }

    private static class InternalHandler extends Handler {

        InternalHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    MessageData startData = (MessageData) msg.obj;
                    // The null check is still needed here because setListener can clear the
                    // listener after the message was posted.
                    if (startData.listener != null) {
                        startData.listener.onDownloadStart(startData.tag);
                    }
                    break;
                case 3:
                    MessageData endData = (MessageData) msg.obj;
                    if (endData.listener != null) {
                        endData.listener.onDownloadEnd(endData.tag, endData.result);
                    }
                    break;
                case 2:
                    MessageData progressData = (MessageData) msg.obj;
                    if (progressData.listener != null) {
                        progressData.listener.onDownloadProgress(progressData.tag, progressData.currentSize, progressData.totalSize);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Snapshot of one callback together with its listener, sent as the Message object.
     */
    public static class MessageData {

        private DownloadListener listener;
        private String tag;

        private long currentSize;
        private long totalSize;
        private int result;
        /**
         * Message code, used both as Message.what and by isLoaded.
         */
        private int what;

        static MessageData getStartMessage(DownloadListener listener, String tag) {
            MessageData startData = new MessageData();
            startData.listener = listener;
            startData.tag = tag;
            startData.what = 1;
            return startData;
        }

        static MessageData getEndMessage(DownloadListener listener, String tag, int result) {
            MessageData endData = new MessageData();
            endData.listener = listener;
            endData.tag = tag;
            endData.result = result;
            endData.what = 3;
            return endData;
        }

        static MessageData getProgressMessage(DownloadListener listener, String tag, long currentSize, long totalSize) {
            MessageData progressData = new MessageData();
            progressData.listener = listener;
            progressData.tag = tag;
            progressData.currentSize = currentSize;
            progressData.totalSize = totalSize;
            progressData.what = 2;
            return progressData;
        }

        public void sendToTarget() {
            if (listener == null) {
                return;
            }
            MAIN_HANDLER.obtainMessage(what, this).sendToTarget();
        }

        /**
         * True only for an end message, whatever its result code.
         */
        public boolean isLoaded() {
            return what == 3;
        }

    }

}
