/*
 * Builder for a download of one URL; the tag defaults to the URL, a URL generator may rewrite the
 * request URL, and the save path comes from the original URL.
 */
package com.prisario.download;

import java.util.concurrent.Executor;

public class SingleDownloadRequest extends BaseDownloadRequest {

    private String url;

    public SingleDownloadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public SingleDownloadRequest setPathGenerator(IPathGenerator pathGenerator) {
        this.pathGenerator = pathGenerator;
        return this;
    }

    public SingleDownloadRequest setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public SingleDownloadRequest setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public SingleDownloadRequest setVersion(int currentAppVersion, String versionUrl) {
        mCurrentAppVersion = currentAppVersion;
        mVersionUrl = versionUrl;
        return this;
    }

    @Override
    public String generateTag() {
        return tag != null ? tag : url;
    }

    @Override
    public BaseDownloadTask generateTask() {
        String httpUrl = urlGenerator != null ? urlGenerator.generateRealUrl(url) : url;
        // Requires a path generator; the task tags itself with httpUrl, which can differ from
        // generateTag when a URL generator or an explicit tag is set.
        return new SingleDownloadTask(executor, httpUrl, pathGenerator.generateSavePath(url), reload);
    }

    @Override
    public DownloadListener getDownloadListener() {
        return listener;
    }

}
