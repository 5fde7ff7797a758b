/*
 * Sends download jobs to the Downloader library and answers questions about them. A single URL is
 * saved through one shared DownloadPathGenerator rooted at BASE_DOWNLOAD_PATH, so getDownloadPath
 * and getSingleState resolve the same file that load writes; a batch of URLs goes to a generator
 * for the caller's path. Both kinds carry the same version pair and network executor.
 * showVersionDialog offers to open the app's store page.
 */
package net.calrorex.notes.model.download;

import android.app.Activity;
import android.content.DialogInterface;

import com.prisario.download.DownloadListener;
import com.prisario.download.Downloader;
import com.prisario.download.IPathGenerator;
import com.prisario.download.MultipleDownloadRequest;
import com.prisario.download.SingleDownloadRequest;
import com.lb.library.ActivityLifecycle;
import com.lb.library.AppUtil;
import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.executor.ExecutorFactory;

import java.util.List;

import net.calrorex.notes.ui.dialog.SimpleDialog;

import tool.notepad.notes.notebooks.R;

public class DownloadHelper {

    /**
     * Computed once when the class loads, so the application must already be registered with
     * ActivityLifecycle before anything here is touched.
     */
    public static final String workDir = ActivityLifecycle.get().getApplication().getExternalFilesDir("")
            .getAbsolutePath();
    public static final String downloadDir = workDir.concat("/").concat("Download");
    /**
     * Read by the no-argument DownloadPathGenerator constructor at creation time, so changing it
     * after the shared generator exists has no effect on single downloads.
     */
    public static String BASE_DOWNLOAD_PATH = downloadDir;

    public static void load(String url, DownloadListener singleBinder) {

        SingleDownloadRequest request = new SingleDownloadRequest();
        request.setUrl(url);
        request.setPathGenerator(getDownloadPathGenerator());
        request.setListener(singleBinder);
        // The same version number and version file URL go with batch requests below.
        request.setVersion(171, DownloadPath.VERSION_URL);
        request.setExecutor(ExecutorFactory.netImage());
        Downloader.load(request);

    }

    public static void load(String tag, List<String> urls, long totalSize, String path,
                            DownloadListener multipleBinder) {
        MultipleDownloadRequest request = new MultipleDownloadRequest();
        request.setTag(tag);
        request.setUrls(urls);
        request.setPathGenerator(new DownloadPathGenerator(path));
        request.setTotalSize(totalSize);
        request.setListener(multipleBinder);
        request.setVersion(171, DownloadPath.VERSION_URL);
        request.setExecutor(ExecutorFactory.netImage());
        Downloader.load(request);
    }

    private static IPathGenerator sDownloadPathGenerator;

    /**
     * Created on first use and then reused, so every single-download call maps a URL to the same
     * folder.
     */
    public static IPathGenerator getDownloadPathGenerator() {
        if (sDownloadPathGenerator == null) {
            sDownloadPathGenerator = new DownloadPathGenerator();
        }
        return sDownloadPathGenerator;
    }

    public static String getDownloadPath(String url) {
        return getDownloadPathGenerator().generateSavePath(url);
    }

    public static int getSingleState(String source) {
        return Downloader.getSingleState(source, getDownloadPathGenerator());
    }

    public static void showVersionDialog(Activity activity) {
        CommenMaterialDialog.CommenMaterialParams params = SimpleDialog.obtainDialogParams(activity);
        params.id = "UpdateVersion";
        params.title = activity.getString(R.string.update_for_resource);
        params.msg = activity.getString(R.string.update_for_resource_msg);
        params.positiveButtonString = activity.getString(R.string.update_now);
        params.negativeButtonString = activity.getString(R.string.cancel);
        params.mPositiveListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes all open dialogs before leaving for the store page.
                CommenBaseDialog.dismissAll();
                AppUtil.openGooglePlay(activity, AppUtil.getGooglePlayUrl(activity.getPackageName()));
            }
        };
        CommenMaterialDialog.showCommenDialog(activity, params);
    }
}
