/*
 * Chooses the gift for a dialog: the first candidate whose dialog count is below the configured
 * show count. It can optionally count the showing and save it on the IO executor. Once every
 * candidate has reached the limit it returns null rather than starting a new round.
 */
package com.prisario.appwall.model.finder.target;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.database.GiftDBManager;
import com.prisario.appwall.database.GiftShowCountUpdater;
import com.prisario.appwall.model.data.GiftPreferences;
import com.prisario.appwall.util.GiftUtils;
import com.lb.library.CollectionUtil;
import com.lb.library.executor.ExecutorFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GiftForDialogFinder extends GiftTargetFinder<GiftEntity> {

    private final boolean mUseGiftAfterFind;

    public GiftForDialogFinder(boolean useGiftAfterFind) {
        this.mUseGiftAfterFind = useGiftAfterFind;
    }

    @Override
    public GiftEntity findFromSourceData(List<GiftEntity> sourceData) {
        int showCount = GiftPreferences.getShowCount("dialog");
        if (showCount == 0) {
            return null;
        }
        List<GiftEntity> list = findAvailableGiftListFromIndex(sourceData, GiftPreferences.getStartIndex("dialog"),
                GiftPreferences.getShowLimit("dialog"));
        if (list.isEmpty()) {
            return null;
        }
        for (GiftEntity gift : list) {
            if (gift.getDialogCount() < showCount) {
                // The count is raised in memory right away, so later calls see it before the
                // background database write finishes.
                if (mUseGiftAfterFind) {
                    gift.setDialogCount(gift.getDialogCount() + 1);
                    ExecutorFactory.io().execute(new Runnable() {
                        @Override
                        public void run() {
                            GiftDBManager.getInstance().updateGift(gift, new GiftShowCountUpdater("dialog"));
                        }
                    });
                }
                return gift;
            }
        }
        return null;
    }

    @Override
    protected List<GiftEntity> findAvailableGiftListFromIndex(List<GiftEntity> sourceData, int index, int maxCount) {
        if (maxCount < 0) {
            maxCount = 1000; //不限制最大显示个数
        }
        List<GiftEntity> list = new ArrayList<>();
        // Works on a copy, so moving the fixed gift to the front leaves the order of sourceData
        // alone.
        LinkedList<GiftEntity> tmp = new LinkedList<>(sourceData);
        if (!CollectionUtil.isIndexOutOfBounds(sourceData, index)) {
            tmp.add(0, tmp.remove(index));
        }

        // maxCount limits how many entries are examined, not how many are returned. With maxCount
        // 3, five gifts and index 2, the order becomes [2, 0, 1, 3, 4] and only gifts 2, 0 and 1
        // are checked, so any ineligible ones among them leave the list shorter.
        int count = Math.min(maxCount, tmp.size());
        for (int i = 0; i < count; i++) {
            GiftEntity giftEntity = tmp.get(i);
            if (giftEntity.isInstalled() || !GiftUtils.checkMaxClickCount(giftEntity)) {
                continue;
            }
            list.add(giftEntity);
        }
        return list;
    }
}
