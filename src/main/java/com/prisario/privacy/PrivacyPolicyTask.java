/*
 * Fetches the policy text on a worker thread and hands it to one listener on the main thread.
 * Sources are tried in order: a fresh download when the cached copy is missing or older than seven
 * days, then the cached file, then the bundled asset. The loader reads isRunning and getHttpPath
 * to decide whether to reuse this run, and may swap the listener until the result is posted.
 */
package com.prisario.privacy;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.lb.library.ActivityLifecycle;
import com.lb.library.FileUtil;
import com.lb.library.IOUtil;
import com.lb.library.L;
import com.lb.library.MainHandler;
import com.lb.library.http.HttpUtil;

import java.io.File;

import tool.notepad.notes.notebooks.R;

public class PrivacyPolicyTask implements Runnable {

    private PrivacyPolicyLoader.OnPrivacyLoadListener listener;
    private String assetsPath;
    private String httpPath;
    private boolean mRunning = true;

    public PrivacyPolicyTask(String assetsPath, String httpPath) {
        this.assetsPath = assetsPath;
        this.httpPath = httpPath;
    }

    public void setListener(PrivacyPolicyLoader.OnPrivacyLoadListener listener) {
        this.listener = listener;
    }

    public PrivacyPolicyLoader.OnPrivacyLoadListener getListener() {
        return listener;
    }

    @Override
    public void run() {
        Application application = ActivityLifecycle.get().getApplication();
        if (application == null) {
            notifyEnd(null);
            return;
        }
        if (httpPath != null) {
            String dir = getCacheDirectory(application);
            File file = new File(dir, String.valueOf(httpPath.hashCode()));
            // A missing file counts as modified at time 0, so it is always stale.
            long lastModifyTime = file.exists() ? file.lastModified() : 0;
            // 判断缓存时间是否超过7天
            if (System.currentTimeMillis() - lastModifyTime > 24 * 3600000 * 7) {
                File tempFile = new File(dir, httpPath.hashCode() + ".download");
                // The text is fetched from the host the setting privacy_policy_host names (this
                // machine), with the path of the url the caller gave.
                String url = application.getString(R.string.privacy_policy_host) + Uri.parse(httpPath).getEncodedPath();
                String result = HttpUtil.loadDataFromUrl(url);
                if (result != null) {
                    FileUtil.createFile(tempFile.getAbsolutePath(), true);
                    // The text is written to a temp file first and only then renamed over the
                    // cache, so a failed write leaves the previous copy intact.
                    if (IOUtil.writeString(result, tempFile)) {
                        file.delete();
                        tempFile.renameTo(file);
                    }
                    // The downloaded text is delivered even when caching it failed.
                    notifyEnd(result);
                    return;
                }
            }
            // Reached when the cache is fresh or the download failed; an empty file falls through
            // to the asset.
            if (file.exists() && file.length() > 0) {
                String result = IOUtil.readFile(file);
                if (result != null) {
                    notifyEnd(result);
                    return;
                }
            }
        }
        notifyEnd(IOUtil.readStringFromAssets(application, assetsPath));
    }

    public boolean isRunning() {
        return mRunning;
    }

    public String getHttpPath() {
        return httpPath;
    }

    private String getCacheDirectory(Context context) {
        // The resulting path is under shared external storage, or under the external cache
        // directory; the privacy subfolder is only appended to the path here.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/" + context.getPackageName() + "/cache/");
        if (!folder.exists() && !folder.mkdirs()) { // if the folder can't be created, fall back to the app's external cache dir
            try {
                File dir = context.getExternalCacheDir();
                if (dir != null) {
                    folder = dir;
                }
            } catch (Exception e) {
                L.e("GiftUtils", e);
            }
        }
        return folder.getAbsolutePath() + "/privacy/";
    }

    private void notifyEnd(final String result) {
        // Cleared before posting, so a request arriving now starts a new task rather than
        // attaching to one that has finished.
        mRunning = false;
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                // The listener is read on the main thread when the post runs, so whatever the
                // loader set or cleared in the meantime is what counts. It is nulled after one
                // call so it is notified only once.
                if (listener != null) {
                    listener.onPrivacyLoaded(result);
                    listener = null;
                }
            }
        });
    }
}
