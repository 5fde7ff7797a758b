/*
 * Downloads a list of URLs in order into the matching save paths as one task, with progress
 * counted over all the files.
 */
package com.prisario.download;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;

public class MultipleDownloadTask extends BaseDownloadTask {

    private long mTotalSize;
    private List<String> mHttpUrls;
    private List<String> mSavePaths;
    private boolean mReload;

    public MultipleDownloadTask(Executor executor, String tag, List<String> httpUrls, List<String> savePaths, long totalSize, boolean reload) {
        super(executor);
        mHttpUrls = httpUrls;
        mSavePaths = savePaths;
        mTotalSize = totalSize;
        mReload = reload;
        setTag(tag);
    }

    protected int load() {
        for (int i = 0; i < mHttpUrls.size(); i++) {
            String httpUrl = mHttpUrls.get(i);
            String savePath = mSavePaths.get(i);
            // Without reload, an existing non-empty file is skipped but its size still counts; for
            // example, with a total of 300 and a 100-byte file already present, progress reports
            // 100/300 before the next file.
            if (!mReload) {
                File saveFile = new File(savePath);
                if (saveFile.exists() && saveFile.length() > 0) {
                    mCurrentLength += saveFile.length();
                    if (isCanceled()) {
                        continue;
                    }
                    notifyDownloadProgress(httpUrl, mCurrentLength, mTotalSize);
                    continue;
                }
            }
            int result = loadToFile(httpUrl, savePath, mReload);
            // The first failed file ends the job with 1, and the later files are not tried.
            if (result != 0) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    protected void notifyDownloadProgress(String httpUrl, long currentSize, long totalSize) {
        mDownloadListener.onDownloadProgress(getTag(), currentSize, mTotalSize);
    }

}
