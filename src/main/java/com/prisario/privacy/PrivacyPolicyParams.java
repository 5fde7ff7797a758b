/*
 * Carries the sources and colors for the policy page. The url getters return the Chinese asset and
 * http url when the app's locale is Chinese, and the values set by the caller otherwise. They read
 * the Application from ActivityLifecycle on each call, so the choice follows the locale at that
 * moment.
 */
package com.prisario.privacy;

import android.app.Application;
import android.graphics.drawable.Drawable;

import com.lb.library.ActivityLifecycle;
import com.lb.library.ContextUtil;

public class PrivacyPolicyParams {

    private String mTitle;
    private String mAssetUrl;
    private String mAssetChineseUrl = "AppPrivacy_cn.txt";
    private String mHttpUrl;
    /**
     * The Chinese variants have fixed defaults; the non-Chinese urls stay null unless set.
     */
    private String mHttpChineseUrl = "https://policy-host.example/privacy_cn.txt";
    private Drawable mTitleBackground;
    private Drawable mContentBackground;
    private int mTitleTextColor = 0xFFFFFFFF;
    /**
     * ARGB ints: opaque white title text, and black content text at alpha 0xDE.
     */
    private int mContentTextColor = 0xDE000000;
    private boolean mStatusBarBlackText;

    public String getTitle() {
        return mTitle;
    }

    public String getAssetUrl() {
        Application application = ActivityLifecycle.get().getApplication();
        // Without an Application, the caller's value is returned.
        return application != null && ContextUtil.isChineseLocal(application) ? mAssetChineseUrl : mAssetUrl;
    }

    public PrivacyPolicyParams setAssetUrl(String assetUrl) {
        this.mAssetUrl = assetUrl;
        return this;
    }

    public String getHttpUrl() {
        Application application = ActivityLifecycle.get().getApplication();
        return application != null && ContextUtil.isChineseLocal(application) ? mHttpChineseUrl : mHttpUrl;
    }

    public PrivacyPolicyParams setHttpUrl(String httpUrl) {
        this.mHttpUrl = httpUrl;
        return this;
    }

    public int getTitleTextColor() {
        return mTitleTextColor;
    }

    public Drawable getTitleBackground() {
        return mTitleBackground;
    }

    public int getContentTextColor() {
        return mContentTextColor;
    }

    public Drawable getContentBackground() {
        return mContentBackground;
    }

    public boolean isStatusBarBlackText() {
        return mStatusBarBlackText;
    }
}
