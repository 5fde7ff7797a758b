/*
 * Callbacks for a download's start, progress and end, keyed by tag.
 */
package com.prisario.download;

public interface DownloadListener {

    void onDownloadStart(String mTag);

    void onDownloadEnd(String mTag, int result);

    void onDownloadProgress(String mTag, long currentSize, long totalSize);

}
