/*
 * Builder for a download of several URLs that is tracked and reported as one task under a
 * caller-chosen tag. generateTask maps each URL to a request URL when a URL generator is set, and
 * always maps it to a save path. It then builds a MultipleDownloadTask that uses the total size
 * given here for progress.
 */
package com.prisario.download;

import com.lb.library.CollectionUtil;

import java.util.List;
import java.util.concurrent.Executor;

public class MultipleDownloadRequest extends BaseDownloadRequest {

    /**
     * Expected byte sum of all files; progress reports use it as the total instead of per-file
     * lengths.
     */
    private long totalSize;

    private List<String> urls;

    public MultipleDownloadRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public MultipleDownloadRequest setUrls(List<String> urls) {
        this.urls = urls;
        return this;
    }

    public MultipleDownloadRequest setPathGenerator(IPathGenerator pathGenerator) {
        this.pathGenerator = pathGenerator;
        return this;
    }

    public MultipleDownloadRequest setTotalSize(long totalSize) {
        this.totalSize = totalSize;
        return this;
    }

    public MultipleDownloadRequest setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public MultipleDownloadRequest setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public MultipleDownloadRequest setVersion(int currentAppVersion, String versionUrl) {
        mCurrentAppVersion = currentAppVersion;
        mVersionUrl = versionUrl;
        return this;
    }

    /**
     * There is no fallback to the URLs, so without setTag the tag is null.
     */
    public String generateTag() {
        return tag;
    }

    public BaseDownloadTask generateTask() {
        List<String> httpUrls = urlGenerator != null ? CollectionUtil.transform(urls, new CollectionUtil.ITransform<String, String>() {
            @Override
            public String transform(String from) {
                return urlGenerator.generateRealUrl(from);
            }
        }) : urls;
        // Save paths come from the original URLs, not the generated ones, and a path generator
        // must be set.
        List<String> savePaths = CollectionUtil.transform(urls, new CollectionUtil.ITransform<String, String>() {
            @Override
            public String transform(String from) {
                return pathGenerator.generateSavePath(from);
            }
        });
        return new MultipleDownloadTask(executor, tag, httpUrls, savePaths, totalSize, reload);
    }

    @Override
    public DownloadListener getDownloadListener() {
        return listener;
    }


}
