/*
 * Fetches data over HTTP by driving an IHttpConnectionHandler through a fixed order of steps:
 * start hook, build URL, disk cache, open, configure and connect, handle the response, then stop
 * hook. The two convenience overloads wrap a URL in a DefaultHttpConnectionHandler, using either a
 * string handler or the caller's stream handler and timeouts.
 */
package com.lb.library.http;

import android.util.Log;

import com.lb.library.L;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 工具类
 *
 *
 */
public class HttpUtil {

    /**
     * 通过URL读取某行文本
     *
     * @param httpUrl 远程Url（GET请求）
     * @return 某行文字，若获取失败则返回NULL
     */
    public static String loadDataFromUrl(String httpUrl) {
        return loadDataFromUrl(new DefaultHttpConnectionHandler<String>(httpUrl, new HttpStreamStringHandler()));
    }

    /**
     * 通过URL读取某行文本
     *
     * @param httpUrl            远程Url（GET请求）
     * @param connectTime        请求允许的超时时间
     * @param readTime           读取内容允许的超时时间
     * @param httpStreamCallback 读取内容的转换类（流转化）
     * @return 某行文字，若获取失败则返回NULL
     */
    public static <T> T loadDataFromUrl(String httpUrl, int connectTime, int readTime, IHttpStreamHandler<T> httpStreamCallback) {
        return loadDataFromUrl(new DefaultHttpConnectionHandler<T>(httpUrl, connectTime, readTime, httpStreamCallback));
    }


    /**
     * 通过URL读取某行文本<br/>
     * 只要{@link IHttpConnectionHandler#isRepeatAllowed()}为true就会重复请求，返回最后一次请求的结果<br/>
     *
     * @param connectionCallback 连接的回调
     * @return 请求的结果，发生异常时返回{@link IHttpConnectionHandler#handleHttpException(Exception)}的结果
     */
    public static <T> T loadDataFromUrl(IHttpConnectionHandler<T> connectionCallback) {
        T result;
        do {
            HttpURLConnection urlConnection = null;
            try {
                connectionCallback.onConnectionStart();

                String httpUrl = connectionCallback.generateRequestUrl();
                if (L.isDebug) {
                    Log.i("GiftHttpManager", "loadDataFromUrl:" + httpUrl);
                }

                // A non-null cached value skips the network entirely; urlConnection then stays
                // null, so the finally block has nothing to disconnect.
                result = connectionCallback.loadFromDiskCache();
                if (result == null) {
                    urlConnection = (HttpURLConnection) new URL(httpUrl).openConnection();
                    // Request settings are applied before connect(), because HttpURLConnection
                    // rejects changes to them once it is connected.
                    connectionCallback.setHttpConnectionHeader(urlConnection);
                    urlConnection.connect();

                    result = connectionCallback.handleHttpConnection(httpUrl, urlConnection);
                }
            } catch (Exception e) {
                L.e("GiftHttpManager", e);
                result = connectionCallback.handleHttpException(e);
            } finally {
                // The stop hook runs after every attempt, even a failed one; disconnect runs only
                // if a connection was actually opened.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                connectionCallback.onConnectionStop();
            }
        } while (connectionCallback.isRepeatAllowed());
        return result;
    }
}
