/*
 * Base for target finders. Its helper builds the candidate list: the gift at position index comes
 * first if it is uninstalled and within its click limit, then other eligible gifts follow in list
 * order until maxCount is reached.
 */
package com.prisario.appwall.model.finder.target;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.finder.IGiftFinder;
import com.prisario.appwall.util.GiftUtils;
import com.lb.library.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class GiftTargetFinder<T> implements IGiftFinder<T> {

    protected List<GiftEntity> findAvailableGiftListFromIndex(List<GiftEntity> sourceData, int index, int maxCount) {
        if (maxCount < 0) {
            maxCount = 1000; //不限制最大显示个数
        }
        List<GiftEntity> list = new ArrayList<>();
        if (!CollectionUtil.isIndexOutOfBounds(sourceData, index)) {
            GiftEntity fixedGift = sourceData.get(index);
            if (!fixedGift.isInstalled() && GiftUtils.checkMaxClickCount(fixedGift)) {
                list.add(fixedGift);
                if (list.size() >= maxCount) {
                    return list;
                }
            }
        }
        for (GiftEntity giftEntity : sourceData) {
            // Skips by getIndex(), so with index 1, gifts A, B and C indexed 0, 1 and 2, all
            // eligible, and maxCount 2, the result is [B, A].
            if (giftEntity.getIndex() == index) {
                continue;
            }
            if (giftEntity.isInstalled() || !GiftUtils.checkMaxClickCount(giftEntity)) {
                continue;
            }
            list.add(giftEntity);
            if (list.size() >= maxCount) {
                break;
            }
        }
        return list;
    }

}
