/*
 * Banner agent variant that loads medium-rectangle ads and, when an ad closes inside a
 * RectangleAdsContainer, calls show(true) on that container.
 */
package com.prisario.adv.base;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.prisario.adv.RectangleAdsContainer;
import com.prisario.adv.request.AdmobIdGroup;

public class RectangleAdAgent extends BannerAdAgent {

    public RectangleAdAgent(Context context, AdmobIdGroup admobIds) {
        super(context, admobIds);
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    protected AdSize getAdSze() {
        return AdSize.MEDIUM_RECTANGLE;
    }

    @Override
    protected void onAdClosed() {
        // Only a RectangleAdsContainer parent is acted on; any other ViewGroup is left as it is.
        if (mViewGroup instanceof RectangleAdsContainer)
            ((RectangleAdsContainer) mViewGroup).show(true);
    }
}
