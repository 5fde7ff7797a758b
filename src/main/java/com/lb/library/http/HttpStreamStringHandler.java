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
        // The charset from the Content-Type header, or null (the default charset) when the server
        // names none.
        return IOUtil.readStream(inputStream, contentEncoding);
    }
}
