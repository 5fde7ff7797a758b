package com.lb.library.http;

import java.net.HttpURLConnection;

/**
 * Callbacks for one request cycle in HttpUtil.loadDataFromUrl. Every method is called again on
 * each repeated pass.
 */
public interface IHttpConnectionHandler<T> {

    /**
     * 连接开始前的回调
     */
    void onConnectionStart();

    /**
     * 连接结束后的回调
     */
    void onConnectionStop();

    /**
     * 构建本次网络请求的URL
     *
     * @return URL
     */
    String generateRequestUrl();

    /**
     * 设置HTTP请求头
     *
     * @param connection 联接
     */
    void setHttpConnectionHeader(HttpURLConnection connection) throws Exception;

    /**
     * 本地获取数据，仅在URLConnection连接之前调用
     *
     * @return 网络数据<br/>
     * 返回null：表示本地返回无法满足需求，将去网络加载<br/>
     * 返回非null：不会再去网络加载该数据，此结果将反馈给调用者
     */
    T loadFromDiskCache();

    /**
     * 处理HTTP的{@link HttpURLConnection}
     *
     * @param connection 联接
     * @return 网络请求的结果
     */
    T handleHttpConnection(String url, HttpURLConnection connection) throws Exception;

    /**
     * 连接发生异常的回调
     *
     * @param throwable 异常
     * @return 异常时的默认返回数据
     */
    T handleHttpException(Exception throwable);

    /**
     * 是否在本次请求结束后重新请求一次数据
     *
     * @return TRUE-重新请求网络<br/>FALSE-不允许重新请求网络
     */
    boolean isRepeatAllowed();

}
