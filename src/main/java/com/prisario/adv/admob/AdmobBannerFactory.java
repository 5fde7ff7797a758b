/*
 * Builds smart-banner agents for a requested slot. Slot 0 uses the main unit id, and slot 2 uses
 * the extra unit id if one was given. Any other slot, or a missing extra id, yields null.
 */
package com.prisario.adv.admob;

import android.content.Context;

import com.prisario.adv.base.agent.BaseBannerAdAgent;
import com.prisario.adv.base.agent.IAdAgentFactory;

public class AdmobBannerFactory implements IAdAgentFactory {
    private Context mContext;
    private String mExtraUnitId;
    private String mUnitId;

    public AdmobBannerFactory(Context context, String unitId) {
        // The two-argument form leaves the extra unit id null, so slot 2 then returns null.
        this(context, unitId, null);
    }

    public AdmobBannerFactory(Context context, String unitId, String extraUnitId) {
        this.mContext = context;
        this.mUnitId = unitId;
        this.mExtraUnitId = extraUnitId;
    }

    @Override
    public BaseBannerAdAgent createAdAgent(int i) {
        if (i != 0) {
            if (i != 2) {
                return null;
            }
            String extraUnitId = this.mExtraUnitId;
            if (extraUnitId != null) {
                return new AdmobBannerAdAgent(this.mContext, extraUnitId, 0);
            }
            return null;
        }
        return new AdmobBannerAdAgent(this.mContext, this.mUnitId, 0);
    }
}
