/*
 * The contract between GiftHttpManager and one request: it supplies the url and headers, turns the
 * open connection or a thrown exception into a result of type T, and says whether to run again.
 */
package com.prisario.appwall.model.net;

import java.net.HttpURLConnection;

/**
 * One request run by GiftHttpManager: the url and headers, what to make of the response or of a
 * failure, and whether to run again.
 */
public interface IGiftHttpConnectionHandler<T> {
    String generateRequestUrl();

    void setHttpConnectionHeader(HttpURLConnection urlConnection);

    T handleHttpConnection(String url, HttpURLConnection urlConnection) throws Exception;

    T handleHttpException(Exception e);

    boolean isRepeatAllowed();

    void onConnectionStart();

    void onConnectionStop();
}
