/*
 * Holds the settings shared by download requests (generators, listener, executor, reload flag, tag
 * and version data), which subclasses turn into a tag, a task and a listener for Downloader.load.
 */
package com.prisario.download;

import java.util.concurrent.Executor;

public abstract class BaseDownloadRequest {

    protected IUrlGenerator urlGenerator;
    protected IPathGenerator pathGenerator;
    protected DownloadListener listener;
    protected Executor executor;
    protected boolean reload;
    protected String tag;
    protected String mVersionUrl;
    protected int mCurrentAppVersion;

    public abstract String generateTag();

    public abstract BaseDownloadTask generateTask();

    public abstract DownloadListener getDownloadListener();

    public String getVersionUrl() {
        return mVersionUrl;
    }

    public int getCurrentAppVersion() {
        return mCurrentAppVersion;
    }


}
