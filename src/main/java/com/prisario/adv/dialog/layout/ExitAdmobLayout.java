/*
 * Supplies the exit dialog's content from an AdMob native ad view, sizing its poster from the
 * screen's short side. The base class calls onCreateView once, and getContentView then shows or
 * hides the poster for the current orientation on every call.
 */
package com.prisario.adv.dialog.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.adv.AdvManager;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.R$id;
import com.prisario.adv.R$layout;
import com.lb.library.ScreenUtils;
import com.lb.library.ViewUtil;

/**
 * 退出时，显示的admob广告
 */
public class ExitAdmobLayout extends ExitBaseLayout {
    private NativeAdsContainer mNativeAdsContainer;
    private View mPosterView;

    public ExitAdmobLayout(Context context) {
        super(context);
    }

    @Override
    public View getContentView(boolean land) {
        // If no native ad view was available, onCreateView returned null, mContentView stayed
        // null, and the next call tries again.
        View view = super.getContentView(land);
        if (mPosterView != null) {
            // The poster is hidden in landscape and shown in portrait, each time the content is
            // requested, so a rotation is handled on the next call.
            ViewUtil.setGone(mPosterView, land);
        }
        return view;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, boolean land) {
        NativeAdsContainer adView = AdvManager.get().getNativeAdView("ADMOB_NATIVE", R$layout.adv_exit_dialog_admob);
        mNativeAdsContainer = adView;
        if (mNativeAdsContainer != null) {
            // 设置图片比例--0.5625
            mPosterView = mNativeAdsContainer.findViewById(R$id.admob_native_poster);
            // The height is 0.5625 of the screen's shorter side (a 16:9 frame), for example 1080
            // px wide gives (int) 607.5 = 607 px tall.
            mPosterView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenMinWidth(mContext) * 0.5625f)));
        }
        return mNativeAdsContainer;
    }

}
