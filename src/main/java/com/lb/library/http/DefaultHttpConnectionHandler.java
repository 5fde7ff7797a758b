/*
 * The default IHttpConnectionHandler, which performs a single plain GET. It returns the given URL
 * unchanged, has no disk cache, and sets the method and timeouts. It passes the body of a 200
 * response to the stream handler along with the charset from Content-Type. Its start and stop
 * hooks do nothing, exceptions map to null and repeats are disallowed, so HttpUtil makes exactly
 * one attempt.
 */
package com.lb.library.http;

import com.lb.library.IOUtil;
import com.lb.library.L;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class DefaultHttpConnectionHandler<T> implements IHttpConnectionHandler<T> {

    protected String mHttpUrl;
    protected int mConnectTimeout;
    protected int mReadTimeout;
    protected final IHttpStreamHandler<T> mHttpStreamHandler;


    public DefaultHttpConnectionHandler(String httpUrl, IHttpStreamHandler<T> httpStreamHandler) {
        // Defaults to 15000 ms for connecting and 30000 ms for reading, both in the milliseconds
        // HttpURLConnection expects.
        this(httpUrl, 15000, 30000, httpStreamHandler);
    }

    public DefaultHttpConnectionHandler(String httpUrl, int connectTimeout, int readTimeout, IHttpStreamHandler<T> httpStreamHandler) {
        mHttpUrl = httpUrl;
        mConnectTimeout = connectTimeout;
        mReadTimeout = readTimeout;
        mHttpStreamHandler = httpStreamHandler;
    }


    @Override
    public void onConnectionStart() {

    }

    @Override
    public void onConnectionStop() {

    }

    @Override
    public String generateRequestUrl() {
        return mHttpUrl;
    }

    @Override
    public T loadFromDiskCache() {
        return null;
    }

    @Override
    public void setHttpConnectionHeader(HttpURLConnection connection) throws Exception {
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(mConnectTimeout);
        connection.setReadTimeout(mReadTimeout);
    }

    @Override
    public T handleHttpConnection(String url, HttpURLConnection connection) throws Exception {
        T result = null;
        // Any other status code yields null without reading the body.
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = null;
            try {
                inputStream = connection.getInputStream();
                // The text's charset is the one the Content-Type names, if any.
                String contentType = String.valueOf(connection.getContentType());
                // For "text/html; charset=UTF-8", adding 8 skips the "charset=" text and leaves
                // "UTF-8". Lowercasing is used only for the search, and the substring comes from
                // the original header. A missing header becomes the string "null", which has no
                // match, so the charset is null.
                int charsetIndex = contentType.toLowerCase().indexOf("charset=");
                result = mHttpStreamHandler.handleHttpStream(inputStream, charsetIndex < 0 ? null : contentType.substring(charsetIndex + 8).trim());
            } catch (IOException e) {
                L.e("DefaultHttpConnectionHandler", e);
            } finally {
                IOUtil.close(inputStream);
            }
        }
        return result;
    }

    @Override
    public T handleHttpException(Exception e) {
        return null;
    }

    @Override
    public boolean isRepeatAllowed() {
        return false;
    }

}
