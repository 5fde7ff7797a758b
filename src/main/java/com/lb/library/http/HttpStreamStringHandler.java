package com.lb.library.http;

import com.lb.library.IOUtil;

import java.io.InputStream;

/**
 * 返回String类型的HTTP流处理器
 *
 *
 */
public class HttpStreamStringHandler implements IHttpStreamHandler<String> {

    @Override
    public String handleHttpStream(InputStream inputStream, String contentEncoding) {
        // The Content-Encoding header is passed on as given and may be null when the server sends
        // none.
        return IOUtil.readStream(inputStream, contentEncoding);
    }
}
