/*
 * Collects gifts whose posters still need loading, starting at a given gift's index. Each gift
 * that is uninstalled, has a non-null poster path not yet loaded, and has an index at or past the
 * start is returned in list order.
 */
package com.prisario.appwall.model.finder;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class GiftPosterPreloadFinder implements IGiftFinder<List<GiftEntity>> {
    private GiftEntity mGiftEntity;
    private boolean mContainsSelf;

    public GiftPosterPreloadFinder(GiftEntity giftEntity, boolean containsSelf) {
        mGiftEntity = giftEntity;
        mContainsSelf = containsSelf;
    }

    @Override
    public List<GiftEntity> findFromSourceData(List<GiftEntity> sourceData) {
        List<GiftEntity> temp = new ArrayList<>();
        if (mGiftEntity == null) {
            return temp;
        }
        // With containsSelf false the reference gift is left out, e.g. an index of 4 gives a start
        // of 5.
        int startIndex = mContainsSelf ? mGiftEntity.getIndex() : mGiftEntity.getIndex() + 1;
        for (GiftEntity giftEntity : sourceData) {
            if (!giftEntity.isInstalled() && giftEntity.getIndex() >= startIndex && giftEntity.getPosterPath() != null
                    && !giftEntity.isPosterLoaded()) {
                temp.add(giftEntity);
            }
        }
        return temp;
    }

}
