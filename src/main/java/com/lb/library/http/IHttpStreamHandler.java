package com.lb.library.http;

import java.io.InputStream;

/**
 * Turns a response body into a result of type T; an exception thrown here goes to the connection
 * handler.
 */
public interface IHttpStreamHandler<T> {

    /**
     * 可以对HTTP获取到的输入流进行处理
     * <p/>
     * 注意：方法执行完成后，该输入流会自动关闭
     *
     * @param inputStream     输入流
     * @param contentEncoding 内容编码格式
     * @return 对应泛型返回值的结果
     */
    T handleHttpStream(InputStream inputStream, String contentEncoding) throws Exception;
}
