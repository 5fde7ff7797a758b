/*
 * Runs one logical GET as a short series of attempts driven by GiftHttpManager, which calls
 * onConnectionStart, then handleHttpConnection or handleHttpException, then onConnectionStop, and
 * repeats while isRepeatAllowed holds. State kept across attempts lets a tag-mode attempt be
 * followed by a plain one, and lets the AppWallUrl swap servers once. Only a 200 response reaches
 * the subclass parser.
 */
package com.prisario.appwall.model.net;

import android.text.TextUtils;
import android.util.Log;

import com.prisario.appwall.AppWallUrl;
import com.prisario.appwall.util.GLog;
import com.lb.library.IOUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;

public abstract class BaseGiftHttpHandler<T> implements IGiftHttpConnectionHandler<T> {
    protected final AppWallUrl mAppWallUrl;
    protected String mTag;
    protected boolean mUseTag;
    protected boolean mHasSwapped;
    protected boolean mRepeatAllowed;
    protected T mResult;

    public BaseGiftHttpHandler(AppWallUrl mAppWallUrl, String mTag) {
        this.mAppWallUrl = mAppWallUrl;
        this.mTag = mTag;
    }

    protected boolean isDefaultTag() {
        return TextUtils.isEmpty(mTag) || "default".equals(mTag);
    }

    protected abstract T parseResultFromStream(InputStream inputStream, String contentEncoding) throws Exception;

    @Override
    public boolean isRepeatAllowed() {
        return mRepeatAllowed;
    }

    /**
     * Tag mode lasts one attempt and is re-evaluated after a plain one. If the tag conditions hold
     * throughout, failures run: tag on the first server, plain on the first server, swap, tag on
     * the second server, plain on the second server, then stop.
     */
    @Override
    public void onConnectionStart() {
        mResult = null;
        //tag地址只尝试一次 之后使用默认地址
        if (mUseTag) {
            mUseTag = false;
        } else {
            mUseTag = mAppWallUrl.isFirstAdjustCountry() && !isDefaultTag();
        }
    }

    @Override
    public T handleHttpConnection(String url, HttpURLConnection urlConnection) throws Exception {
        int responseCode = urlConnection.getResponseCode();
        if (GLog.isEnable()) {
            Log.e("HttpManager", "responseCode:" + responseCode);
        }
        if (responseCode == 404) {
            if (mUseTag) {
                mRepeatAllowed = true;
            }
            return null;
        } else if (responseCode == 200) {
            InputStream inputStream = urlConnection.getInputStream();
            String contentEncoding = urlConnection.getContentEncoding();
            try {
                // mResult stays null if the parser throws, and onConnectionStop treats that as a
                // failure.
                mResult = parseResultFromStream(inputStream, contentEncoding);
                return mResult;
            } finally {
                IOUtil.close(inputStream);
            }
        }
        return null;
    }

    @Override
    public T handleHttpException(Exception e) {
        // Dropping tag mode here sends a thrown attempt to the swap branch of onConnectionStop
        // rather than to a plain retry on the same server.
        if (mUseTag) {
            mUseTag = false;
        }
        return mResult;
    }

    /**
     * Decides whether another attempt follows; only this method sets mRepeatAllowed to false,
     * which ends the loop in GiftHttpManager.
     */
    @Override
    public void onConnectionStop() {
        if (mResult == null) {
            if (mUseTag) {
                //如果mUseTag模式下 请求不成功 标记只使用一次
                mRepeatAllowed = true;
            } else {
                //如果没切换地址
                if (!mHasSwapped) {
                    //标记已经切换过地址
                    mHasSwapped = true;
                    //重置当前使用为非tag模式
                    mUseTag = false;
                    //切换地址
                    mAppWallUrl.swapUrl();
                    //标记重复使用
                    mRepeatAllowed = true;
                } else {
                    //已经切换过了 不再切换
                    mRepeatAllowed = false;
                }
            }
        } else {
            mRepeatAllowed = false;
        }
    }

    @Override
    public void setHttpConnectionHeader(HttpURLConnection urlConnection) {
    }
}
