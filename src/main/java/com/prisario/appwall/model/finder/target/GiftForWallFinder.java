/*
 * Returns every uninstalled gift whose index is at or past the wall's start index, in source
 * order. Unlike the other targets it applies no show count, limit or click check.
 */
package com.prisario.appwall.model.finder.target;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.data.GiftPreferences;

import java.util.ArrayList;
import java.util.List;

public class GiftForWallFinder extends GiftTargetFinder<List<GiftEntity>> {
    @Override
    public List<GiftEntity> findFromSourceData(List<GiftEntity> sourceData) {
        int startIndex = GiftPreferences.getStartIndex("wall");
        List<GiftEntity> apps = new ArrayList<>();
        for (GiftEntity gift : sourceData) {
            if (gift.getIndex() >= startIndex && !gift.isInstalled()) {
                apps.add(gift);
            }
        }
        return apps;
    }
}
