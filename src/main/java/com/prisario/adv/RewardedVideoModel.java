/*
 * Holds a rewarded video unit id and an allow flag that setAllowed overwrites; the context
 * argument is not kept.
 */
package com.prisario.adv;

import android.content.Context;

public class RewardedVideoModel {
    private boolean isAllowed = true;
    private String mRewardedVideoId;

    public RewardedVideoModel(Context context, String rewardedVideoId) {
        this.mRewardedVideoId = rewardedVideoId;
    }

    public void setAllowed(boolean allowed) {
        this.isAllowed = allowed;
    }
}
