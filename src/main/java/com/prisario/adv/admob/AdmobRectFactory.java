/*
 * Builds banner agents sized as medium rectangles (size type 1) for a requested slot. Slot 0 uses
 * the main unit id, and slot 2 uses the extra unit id when one exists. Anything else returns null.
 */
package com.prisario.adv.admob;

import android.content.Context;

import com.prisario.adv.base.agent.BaseBannerAdAgent;
import com.prisario.adv.base.agent.IAdAgentFactory;

public class AdmobRectFactory implements IAdAgentFactory {
    private Context mContext;
    private String mExtraUnitId;
    private String mUnitId;

    public AdmobRectFactory(Context context, String unitId) {
        // Without an extra unit id, slot 2 always yields null.
        this(context, unitId, null);
    }

    public AdmobRectFactory(Context context, String unitId, String extraUnitId) {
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
                return new AdmobBannerAdAgent(this.mContext, extraUnitId, 1);
            }
            return null;
        }
        return new AdmobBannerAdAgent(this.mContext, this.mUnitId, 1);
    }
}
