/*
 * Looks up the list's own instance of a gift: returns the first element for which
 * GiftEntity.equals accepts the stored gift, or null when none does.
 */
package com.prisario.appwall.model.finder;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public class GiftEqualsFinder implements IGiftFinder<GiftEntity> {
    private GiftEntity mGiftEntity;

    public GiftEqualsFinder(GiftEntity giftEntity) {
        mGiftEntity = giftEntity;
    }

    @Override
    public GiftEntity findFromSourceData(List<GiftEntity> sourceData) {
        for (GiftEntity giftEntity : sourceData) {
            if (giftEntity.equals(mGiftEntity)) {
                return giftEntity;
            }
        }
        return null;
    }
}
