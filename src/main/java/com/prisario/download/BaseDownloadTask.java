/*
 * Runs one download job on an executor and reports start, progress and end through a
 * DownloadListenerAdapter that hands the callbacks to the main thread. execute registers the task
 * in the shared DownloadQueue and submits it. run checks the version state, calls the subclass
 * load, removes the task from the queue and reports the result code. loadToFile streams a URL into
 * a temporary file, resuming from its length when allowed, then renames it to the save path.
 */
package com.prisario.download;

import com.prisario.download.version.ResourceVersionHelper;
import com.lb.library.CancelController;
import com.lb.library.FileUtil;
import com.lb.library.IOUtil;
import com.lb.library.L;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Executor;

public abstract class BaseDownloadTask implements Runnable {

    private final Executor mExecutor;
    private DownloadQueue mDownloadQueue;
    /**
     * Running byte count for progress reports; it is never reset, so when loadToFile is called for
     * several files it sums across all of them.
     */
    protected long mCurrentLength;
    private String mTag;
    private int mCurrentAppVersion;
    private String mVersionUrl;

    private final CancelController mCancelController;
    protected final DownloadListenerAdapter mDownloadListener;

    public BaseDownloadTask(Executor executor) {
        mExecutor = executor;
        mDownloadListener = new DownloadListenerAdapter();
        mCancelController = new CancelController();
    }

    public void setVersion(int currentAppVersion, String versionUrl) {
        mCurrentAppVersion = currentAppVersion;
        mVersionUrl = versionUrl;
    }

    public void setDownloadQueue(DownloadQueue downloadQueue) {
        this.mDownloadQueue = downloadQueue;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.mDownloadListener.setListener(listener);

    }

    public void run() {
        if (!isCanceled()) {
            notifyDownloadStart();
        }
        int result;
        // Only state 1 leads to a real download; state 2 is passed through as result 2, and any
        // other state ends with result 1 without loading anything.
        int state = ResourceVersionHelper.getVersionState(mCurrentAppVersion, mVersionUrl);
        if (state == 2) {
            result = 2;
        } else if (state == 1) {
            result = load();
        } else {
            result = 1;
        }
        // Removal comes before the end callback, so once the end is reported, findTask no longer
        // returns this task.
        if (mDownloadQueue != null) {
            mDownloadQueue.removeTask(this);
        }
        if (!isCanceled()) {
            notifyDownloadEnd(result);
        }

    }

    protected abstract int load();

    /**
     * Returns 0 only when the body was fully copied and the rename succeeded; a cancel, any
     * exception or a failed rename gives 1.
     */
    protected int loadToFile(String httpUrl, String savePath, boolean reload) {
        InputStream inputStream = null;
        RandomAccessFile rAccessFile = null;
        boolean loadSuccess = true;
        try {
            File tmpFile = new File(savePath + ".tmp");
            URL url = new URL(httpUrl);
            URLConnection urlConnection = url.openConnection();
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            long offset = 0;
            if (!reload) {
                // resume after the bytes already in the temp file
                offset = tmpFile.length();
                urlConnection.setRequestProperty("range", "bytes=" + offset + "-");
            }
            urlConnection.connect();
            // Example: a 4096-byte temp file sends bytes=4096-; a 206 reply keeps offset 4096,
            // while any other HTTP code restarts from 0 with reload set.
            if (offset > 0 && urlConnection instanceof HttpURLConnection
                    && ((HttpURLConnection) urlConnection).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                // the server sent the whole body, so start the temp file over
                offset = 0;
                reload = true;
            }
            // Checked before the temp file is prepared, so a cancel here returns 1 without writing
            // anything.
            if (isCanceled()) {
                return 1;
            }
            FileUtil.createFile(tmpFile.getAbsolutePath(), reload);
            inputStream = urlConnection.getInputStream();
            long contentLength = urlConnection.getContentLength();
            rAccessFile = new RandomAccessFile(tmpFile, "rw");
            // Writing starts at offset, so the kept bytes stay and new ones follow them; the
            // offset is also added to the progress count.
            rAccessFile.seek(offset);
            byte[] buffer = new byte[1024 * 8];
            int len;
            mCurrentLength += offset;
            while ((len = inputStream.read(buffer)) != -1) {
                rAccessFile.write(buffer, 0, len);
                mCurrentLength += len;
                if (isCanceled()) {
                    return 1;
                }
                // contentLength is the length the response reports, and it is -1 when the length
                // is unknown.
                notifyDownloadProgress(httpUrl, mCurrentLength, contentLength);
            }
            if (isCanceled()) {
                return 1;
            }
            File file = new File(savePath);
            FileUtil.createFile(savePath, true);
            // Success depends on the rename result; if the rename fails, the temp file stays and 1
            // is returned.
            loadSuccess = tmpFile.renameTo(file);
        } catch (Exception e) {
            loadSuccess = false;
            L.e("BaseDownloadTask", e);
        } finally {
            // Also runs on the early cancel returns.
            IOUtil.close(inputStream);
            IOUtil.close(rAccessFile);
        }
        return loadSuccess ? 0 : 1;
    }


    protected void notifyDownloadEnd(int result) {
        mDownloadListener.onDownloadEnd(mTag, result);
    }

    protected void notifyDownloadStart() {
        mDownloadListener.onDownloadStart(mTag);
    }

    protected void notifyDownloadProgress(String httpUrl, long currentSize, long totalSize) {
        mDownloadListener.onDownloadProgress(mTag, currentSize, totalSize);

    }

    protected boolean isCanceled() {
        return mCancelController.isCanceled();
    }

    /**
     * The task is enqueued before it is submitted, so Downloader.load can find it by tag while it
     * waits or runs.
     */
    public void execute() {
        if (mDownloadQueue != null) {
            mDownloadQueue.enqueue(this);
        }
        mExecutor.execute(this);
    }

    public String getTag() {
        return mTag;
    }

    protected void setTag(String tag) {
        this.mTag = tag;
    }

    public DownloadListenerAdapter.MessageData getLastMessageData() {
        return mDownloadListener.getLastMessageData();
    }

}
