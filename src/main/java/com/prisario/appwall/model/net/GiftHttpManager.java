/*
 * Runs a request described by an IGiftHttpConnectionHandler, repeating whole attempts for as long
 * as the handler allows.
 */
package com.prisario.appwall.model.net;

import android.util.Log;

import com.prisario.appwall.util.GLog;

import java.net.HttpURLConnection;
import java.net.URL;

public class GiftHttpManager {

    public static <T> T loadDataFromUrl(IGiftHttpConnectionHandler<T> giftHttpConnectionHandler) {
        T result = null;
        // Each pass opens a new GET connection. onConnectionStop runs in finally after every
        // attempt, so the handler settles its repeat decision before isRepeatAllowed is read. The
        // loop ends only when the handler returns false, and the value returned comes from the
        // last attempt.
        do {
            HttpURLConnection httpURLConnection = null;
            try {
                giftHttpConnectionHandler.onConnectionStart();
                String urlPath = giftHttpConnectionHandler.generateRequestUrl();
                if (GLog.isEnable())
                    Log.i("GiftHttpManager", "loadDataFromUrl:" + urlPath);
                URL url = new URL(urlPath);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("GET");
                // 15 seconds to connect; a single read may block for up to 10 minutes.
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setReadTimeout(600000);
                giftHttpConnectionHandler.setHttpConnectionHeader(httpURLConnection);
                httpURLConnection.connect();
                result = giftHttpConnectionHandler.handleHttpConnection(urlPath, httpURLConnection);
            } catch (Exception e) {
                GLog.e("GiftHttpManager", e);
                result = giftHttpConnectionHandler.handleHttpException(e);
            } finally {
                if(httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                giftHttpConnectionHandler.onConnectionStop();
            }
        } while (giftHttpConnectionHandler.isRepeatAllowed());
        return result;
    }
}
