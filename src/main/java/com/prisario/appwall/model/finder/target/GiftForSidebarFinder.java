/*
 * Selects the sidebar gift with the same rotation as the other targets. The sidebar count of each
 * candidate is checked in list order, and a completed round resets every count and restarts at the
 * first candidate.
 */
package com.prisario.appwall.model.finder.target;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.database.GiftDBManager;
import com.prisario.appwall.database.GiftShowCountUpdater;
import com.prisario.appwall.model.data.GiftPreferences;
import com.lb.library.executor.ExecutorFactory;

import java.util.List;

public class GiftForSidebarFinder extends GiftTargetFinder<GiftEntity> {

    private boolean mUseGiftAfterFind;

    public GiftForSidebarFinder(boolean useGiftAfterFind) {
        mUseGiftAfterFind = useGiftAfterFind;
    }

    @Override
    public GiftEntity findFromSourceData(List<GiftEntity> sourceData) {
        int showCount = GiftPreferences.getShowCount("sidebar");
        if (showCount == 0) {
            return null;
        }
        final List<GiftEntity> list = findAvailableGiftListFromIndex(sourceData, GiftPreferences.getStartIndex("sidebar"),
                GiftPreferences.getShowLimit("sidebar"));
        if (list.isEmpty()) {
            return null;
        }
        for (GiftEntity gift : list) {
            // For showCount 3 each gift passes at counts 0, 1 and 2; count 3 gives 3 % 4 = 3, so
            // the loop moves on to the next gift.
            if (gift.getSideCount() % (showCount + 1) < showCount) {
                // Only the chosen gift is saved here, on the IO executor, after its count is
                // raised in memory.
                if (mUseGiftAfterFind) {
                    gift.setSideCount(gift.getSideCount() + 1);
                    ExecutorFactory.io().execute(new Runnable() {
                        @Override
                        public void run() {
                            GiftDBManager.getInstance().updateGift(gift, new GiftShowCountUpdater("sidebar"));
                        }
                    });
                }
                return gift;
            }
        }
        for (GiftEntity gift : list) {
            //重置循环
            gift.setSideCount(0);
        }
        GiftEntity gift = list.get(0); //从第一个开始重新循环
        //使用了第一个gift, 重置计数为1, 表示已使用1个
        if (mUseGiftAfterFind) {
            gift.setSideCount(1);
        }
        // Saved as a batch so the zeroed counts of all candidates reach the database.
        ExecutorFactory.io().execute(new Runnable() {
            @Override
            public void run() {
                GiftDBManager.getInstance().updateGift(list, new GiftShowCountUpdater("sidebar"));
            }
        });
        return gift;
    }
}
