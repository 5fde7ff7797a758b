/*
 * Downloads one URL to one save path under that URL as its tag, and treats a non-empty file
 * already at the path as loaded.
 */
package com.prisario.download;

import java.io.File;
import java.util.concurrent.Executor;

public class SingleDownloadTask extends BaseDownloadTask {

    private String mHttpUrl;
    private String mSavePath;
    private boolean mReload;

    public SingleDownloadTask(Executor executor, String httpUrl, String mSavePath, boolean mReload) {
        super(executor);
        mHttpUrl = httpUrl;
        this.mSavePath = mSavePath;
        this.mReload = mReload;
        setTag(httpUrl);
    }

    @Override
    protected int load() {
        // Without reload, an existing non-empty regular file counts as success and no request is
        // made.
        if (!mReload) {
            File saveFile = new File(mSavePath);
            if (saveFile.exists() && saveFile.isFile() && saveFile.length() > 0) {
                return 0;
            }
        }
        return loadToFile(mHttpUrl, mSavePath, mReload);
    }

    /**
     * Used by Downloader.getSingleState; it checks only that the file exists and has a non-zero
     * length.
     */
    public static boolean isLoaded(String httpUrl, IPathGenerator pathGenerator) {
        File file = new File(pathGenerator.generateSavePath(httpUrl));
        return file.exists() && file.length() > 0;
    }
}
