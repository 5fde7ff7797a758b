/*
 * Loads an anchored adaptive banner for an id group, trying each unit id in turn, and puts it into
 * a container view. Each attempt builds a new AdView wired to BaseAd's shared listener, so a
 * failure queues the next id and a success reaches notifyLoaded. That override shows the banner at
 * once when a container is already set, and on failure releases the view. If the container is set
 * later, a call to show() attaches the banner, and closing the ad asks a BannerAdsContainer to
 * show again instead of releasing.
 */
package com.prisario.adv.base;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prisario.adv.BannerAdsContainer;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestParams;
import com.lb.library.L;

public class BannerAdAgent extends BaseAd {
    /**
     * Target container; it is emptied and cleared by releaseAd.
     */
    protected ViewGroup mViewGroup;
    private AdView mAdView;

    protected BannerAdAgent(Context context, AdmobIdGroup admobIdGroup) {
        super(context, admobIdGroup);
    }

    public void setViewGroup(ViewGroup viewGroup) {
        mViewGroup = viewGroup;
    }

    @Override
    public void loadAdByOrder() {
        if (!mAdmobIds.isEmpty()) {
            String unitId = mAdmobIds.remove(0);
            // A new AdView is built for each unit id; the shared listener is attached as its
            // AdListener so SDK load, open and close events go straight to BaseAd.
            mAdView = new AdView(getContext());
            mAdView.setAdSize(getAdSze());
            mAdView.setAdUnitId(unitId);
            mAdView.setAdListener(mBaseAdLoadListener);
            mAdView.loadAd(RequestParams.getAdmobRequest());
            if (L.isDebug) {
                Log.v("BannerAdAgent", "loadAdByOrder:" + toString());
            }
        }
    }

    /**
     * Turns the screen width from pixels into dp for the adaptive size; 1080 px at density 2.625
     * gives an ad width of 411 dp.
     */
    protected AdSize getAdSze() {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
    }

    @Override
    protected void releaseAd() {
        // The container is emptied before the AdView is destroyed, so a destroyed view is not left
        // on screen.
        if (mViewGroup != null) {
            mViewGroup.removeAllViews();
            mViewGroup = null;
        }
        if (mAdView != null) {
            // The listener is detached first so that destroying the view sends no more events into
            // BaseAd.
            mAdView.setAdListener(null);
            mAdView.destroy();
            mAdView = null;
        }
    }

    @Override
    protected boolean showAd(Activity activity) {
        // A banner that already has a parent is not added again, because adding a view that has a
        // parent would throw.
        if (mViewGroup != null && mAdView != null && mAdView.getParent() == null) {
            mViewGroup.removeAllViews();
            mViewGroup.addView(mAdView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return true;
        }
        return false;
    }

    @Override
    protected void notifyLoaded(boolean succeed) {
        // super runs first so the state is STATE_LOADED before show(), which acts only in that
        // state.
        super.notifyLoaded(succeed);
        if (succeed) {
            if (mViewGroup != null) {
                show();
            }
        } else {
            releaseAd();
        }
    }

    @Override
    protected void onAdClosed() {
        // Overrides the default release on close: a BannerAdsContainer is asked to show again and
        // the banner is kept.
        if (mViewGroup instanceof BannerAdsContainer) {
            ((BannerAdsContainer) mViewGroup).show(true);
        }
    }

    @Override
    public int getType() {
        return 1;
    }
}
