/*
 * Refreshes each gift's installed flag from Utils.isPackageInstalled and returns only the gifts
 * whose flag changed, updating them in place.
 */
package com.prisario.appwall.model.finder;

import android.app.Application;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.Utils;
import com.lb.library.ActivityLifecycle;

import java.util.ArrayList;
import java.util.List;

public class InstallStateChangedFinder implements IGiftFinder<List<GiftEntity>> {

    @Override
    public List<GiftEntity> findFromSourceData(List<GiftEntity> sourceData) {
        List<GiftEntity> list = new ArrayList<>();
        Application application = ActivityLifecycle.get().getApplication();
        // Without an application from ActivityLifecycle nothing is checked and an empty list is
        // returned.
        if (application != null) {
            for (GiftEntity giftEntity : sourceData) {
                boolean packageInstalled = Utils.isPackageInstalled(application, giftEntity.getPackageName());
                // Only mismatches are rewritten and collected, so a list with no changes yields an
                // empty result.
                if (giftEntity.isInstalled() != packageInstalled) {
                    giftEntity.setInstalled(packageInstalled);
                    list.add(giftEntity);
                }
            }
        }
        return list;
    }
}
