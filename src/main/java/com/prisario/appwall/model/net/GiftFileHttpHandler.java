/*
 * Downloads a URL into a file, resuming where possible: bytes go to a sibling ".temp" file, which
 * is renamed to the target path once complete. onConnectionStart must run before the header is
 * set, because it creates the File objects and the Range header is built from the temp file's
 * current length. Only one attempt is made, since isRepeatAllowed always returns false.
 */
package com.prisario.appwall.model.net;

import com.prisario.appwall.util.GLog;
import com.lb.library.FileUtil;
import com.lb.library.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class GiftFileHttpHandler implements IGiftHttpConnectionHandler<Boolean> {
    private final String mHttpUrl;
    private final String mFilePath;
    private File mSaveFile;
    private File mTempFile;

    public GiftFileHttpHandler(String httpUrl, String filePath) {
        this.mHttpUrl = httpUrl;
        this.mFilePath = filePath;
    }

    @Override
    public String generateRequestUrl() {
        return mHttpUrl;
    }

    /**
     * With 1000 bytes already in the temp file the header is "bytes=1000-", asking only for the
     * rest; an empty temp file asks for everything from byte 0.
     */
    @Override
    public void setHttpConnectionHeader(HttpURLConnection urlConnection) {
        //  设置断点续传坐标  bytes=length{的起点}-  只设置起点
        urlConnection.setRequestProperty("range", "bytes=" + mTempFile.length() + "-");
    }

    @Override
    public Boolean handleHttpConnection(String url, HttpURLConnection urlConnection) throws Exception {
        // A 416 response is accepted only if the temp file holds at least one byte and the rename
        // succeeds.
        int responseCode = urlConnection.getResponseCode();
        // 206 means the server honoured the range, so the body is appended to the temp file.
        // 200 means it sent the whole file, so the partial bytes are dropped first.
        if (responseCode == 206 || responseCode == 200) {
            if (responseCode == 200) mTempFile.delete();
            //  走到这个分支，说明连接成功，并且响应回来的数据包含了一部分内容
            return downloadStream(urlConnection.getInputStream());
        } else if (responseCode == 416) {
            //  走到这个分支，说明本地已经存在完整的备份数据
            return mTempFile.length() > 0 && mTempFile.renameTo(mSaveFile);
        }
        return false;
    }

    private boolean downloadStream(InputStream inputStream) throws Exception {
        FileOutputStream fileOutputStream = null;
        try {
            // Opened in append mode so a 206 body continues the partial file; after a 200 the temp
            // file was deleted first, so the stream starts a new one.
            fileOutputStream = new FileOutputStream(mTempFile, true);
            //  获得源数据  ---> 输入流里面装载的是客户端请求的服务器端某文件的数据
            byte[] bytes = new byte[4096];
            int read = -1;
            while ((read = inputStream.read(bytes)) != -1) {
                fileOutputStream.write(bytes, 0, read);
            }
            fileOutputStream.flush();
            //  下载完成后将缓存文件重命名成真正的文件
            return mTempFile.renameTo(mSaveFile);
        } catch (IOException e) {
            // An IOException is logged and reported as false; other exceptions propagate to
            // GiftHttpManager, which turns them into false via handleHttpException.
            GLog.e("GiftFileHttpHandler", e);
        } finally {
            IOUtil.close(inputStream);
            IOUtil.close(fileOutputStream);
        }
        return false;
    }

    @Override
    public Boolean handleHttpException(Exception e) {
        return false;
    }

    @Override
    public boolean isRepeatAllowed() {
        return false;
    }

    @Override
    public void onConnectionStart() {
        mSaveFile = new File(mFilePath);
        mTempFile = new File(mFilePath + ".temp");

        //  如果正式的目标文件本身已经存在，那么就删除。
        if (mSaveFile.exists()) mSaveFile.delete();
        FileUtil.createFile(mTempFile.getAbsolutePath(), false);
    }

    @Override
    public void onConnectionStop() {

    }
}
