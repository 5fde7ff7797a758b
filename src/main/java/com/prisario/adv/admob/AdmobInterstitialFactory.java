/*
 * Builds interstitial agents by slot. Slot 0 uses the main unit id, and slot 2 uses the extra unit
 * id when one is present. Every other slot, or slot 2 without an extra id, gives null.
 */
package com.prisario.adv.admob;

import android.content.Context;

import com.prisario.adv.base.agent.IAdAgentFactory;

public class AdmobInterstitialFactory implements IAdAgentFactory {
    private Context mContext;
    private String mExtraUnitId;
    private String mUnitId;

    public AdmobInterstitialFactory(Context context, String unitId) {
        this(context, unitId, null);
    }

    public AdmobInterstitialFactory(Context context, String unitId, String extraUnitId) {
        this.mContext = context;
        this.mUnitId = unitId;
        this.mExtraUnitId = extraUnitId;
    }

    @Override
    public AdmobInterstitialAdAgent createAdAgent(int i) {
        if (i != 0) {
            if (i != 2) {
                return null;
            }
            String extraUnitId = this.mExtraUnitId;
            if (extraUnitId != null) {
                return new AdmobInterstitialAdAgent(this.mContext, extraUnitId);
            }
            return null;
        }
        return new AdmobInterstitialAdAgent(this.mContext, this.mUnitId);
    }
}
