/*
 * A FrameLayout that inflates a web view, a progress bar and an error-state layout, and drives
 * them from WebView callbacks. Progress updates show or hide the bar, a page start restores the
 * web view, and load errors can swap it for a tip message. After each page start, finish or error,
 * back/forward availability is compared with the last reported state. When it has changed, it is
 * sent to the listener after a 100 ms delay.
 */
package com.lb.library.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lb.library.R;
import com.lb.library.executor.UniqueDelayTaskHelper;

public class SimpleWebView extends FrameLayout {

    private ProgressBar mProgressBar;
    private WebView mWebView;
    private View mStateLayout;
    private TextView mStateTip;
    private OnStackChangedListener mOnStackChangedListener;
    private String mLoadFailedMessage;
    private boolean mShowErrorView = true;
    /**
     * -1 matches neither 0 nor 1, so the first check after a listener is set always reports.
     */
    private int mBackState = -1;
    private int mForwardState = -1;

    @SuppressLint("SetJavaScriptEnabled")
    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflated layout supplies the four views found below by id.
        inflate(context, R.layout.common_simple_web_view, this);
        mProgressBar = (ProgressBar) findViewById(R.id.common_web_progressbar);
        mStateLayout = findViewById(R.id.common_web_state_layout);
        mStateTip = (TextView) findViewById(R.id.common_web_state_tip);
        mWebView = (WebView) findViewById(R.id.common_web_view);

        WebSettings setting = mWebView.getSettings();
        // Allow HTTP images and media on HTTPS pages
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setAppCacheEnabled(true);
        setting.setAllowFileAccess(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 9 * 1024 * 1024 = 9,437,184 bytes for the application cache.
        setting.setAppCacheMaxSize(9 * 1024 * 1024L);
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Hidden at 0 and 100 so the bar shows only while a load is in progress; for
                // example, 45 shows it and 100 hides it.
                boolean hide = newProgress == 0 || newProgress == 100;
                mProgressBar.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Clears any earlier error view so a new load, such as a retry, is visible again.
                showErrorView(false);
                notifyStackChanged();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the bar on finish regardless of the last reported progress.
                mProgressBar.setVisibility(INVISIBLE);
                notifyStackChanged();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mProgressBar.setVisibility(INVISIBLE);
                // When disabled, only the progress bar is hidden and the web view is left as it
                // is.
                if (mShowErrorView) {
                    showErrorView(true);
                    // A message set through setLoadFailedMessage takes precedence over the default
                    // string resource.
                    if (null != mLoadFailedMessage) {
                        mStateTip.setText(mLoadFailedMessage);
                    } else {
                        mStateTip.setText(R.string.common_web_load_failed);
                    }
                }
                notifyStackChanged();
            }
        });
    }

    public void setOnStackChangedListener(OnStackChangedListener onStackChangedListener) {
        mOnStackChangedListener = onStackChangedListener;
    }

    private void notifyStackChanged() {
        // Without a listener nothing is compared or recorded, so the stored states keep their
        // previous values.
        if (null == mOnStackChangedListener) {
            return;
        }
        boolean canGoBack = mWebView.canGoBack();
        boolean canGoForward = mWebView.canGoForward();
        int backState = canGoBack ? 1 : 0;
        int forwardState = canGoForward ? 1 : 0;
        // Only transitions are reported; for example, two page finishes with canGoBack true both
        // times produce one report.
        if (mBackState == backState && mForwardState == forwardState) {
            return;
        }
        mBackState = backState;
        mForwardState = forwardState;
        // Changes within 100 ms are merged under one task key, and the last state wins. The key is
        // per instance, so SimpleWebView instances do not cancel each other's pending reports.
        UniqueDelayTaskHelper.cancelAndExecute("SimpleWebView-Stack-" + System.identityHashCode(this), new Runnable() {
            @Override
            public void run() {
                // Rechecked because the listener may be cleared during the 100 ms delay. The
                // captured values are those from when the change was detected.
                if (null != mOnStackChangedListener) {
                    mOnStackChangedListener.onStackChanged(canGoBack, canGoForward);
                }
            }
        }, 100L);
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setLoadFailedMessage(String errorMessage) {
        mLoadFailedMessage = errorMessage;
    }

    /**
     * Affects only errors received afterwards; an error view already shown stays until the next
     * page start.
     */
    public void setShowErrorView(boolean showErrorView) {
        mShowErrorView = showErrorView;
    }

    private void showErrorView(boolean show) {
        if (show) {
            mStateLayout.setVisibility(VISIBLE);
            mWebView.setVisibility(GONE);
        } else {
            mStateLayout.setVisibility(GONE);
            mWebView.setVisibility(VISIBLE);
        }
    }

}
