/*
 * Holds the loaded gift entities together with a config per display type. On construction it is
 * seeded with defaults for seven types. Callers can replace its whole contents from another
 * result, count new gifts, mark a package as installed or not, and start background preloading of
 * images. The entity list and config map are handed out live, so changes made through the getters
 * change this object.
 */
package com.prisario.appwall.entity;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.image.AppWallBitmapLoader;
import com.prisario.appwall.util.GiftUtils;
import com.lb.library.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftResult {
    private final List<GiftEntity> mGiftEntities = new ArrayList<>();
    private final Map<String, GiftConfig> mGiftConfigs = new HashMap<>();

    /**
     * Clears this object and then copies in the other result's map entries and list elements. The
     * entities themselves are shared by reference, not copied.
     */
    public void set(GiftResult result) {
        mGiftConfigs.clear();
        mGiftEntities.clear();
        mGiftConfigs.putAll(result.mGiftConfigs);
        mGiftEntities.addAll(result.mGiftEntities);
    }

    public boolean isEmpty() {
        return mGiftEntities.isEmpty();
    }

    /**
     * Seeds default configs so that getGiftConfig finds an entry for each known type before any
     * real data is set.
     */
    public GiftResult() {
        mGiftConfigs.put("wall", GiftConfig.create("wall"));
        mGiftConfigs.put("rate", GiftConfig.create("rate"));
        mGiftConfigs.put("list", GiftConfig.create("list"));
        mGiftConfigs.put("interstitial", GiftConfig.create("interstitial"));
        mGiftConfigs.put("dialog", GiftConfig.create("dialog"));
        mGiftConfigs.put("carousel", GiftConfig.create("carousel"));
        mGiftConfigs.put("sidebar", GiftConfig.create("sidebar"));
    }

    public GiftConfig getGiftConfig(String type) {
        return mGiftConfigs.get(type);
    }

    public Map<String, GiftConfig> getGiftConfigs() {
        return mGiftConfigs;
    }

    public List<GiftEntity> getGiftEntities() {
        return mGiftEntities;
    }

    /**
     * An empty result reports 6 rather than 0. Otherwise it counts the entities that GiftUtils
     * marks as new.
     */
    public int getNewGiftCount() {
        int count = 0;
        if (mGiftEntities.isEmpty()) {
            return 6;
        }
        for (GiftEntity giftEntity : mGiftEntities) {
            if (GiftUtils.isGiftNew(giftEntity)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Stops at the first entity whose package name matches and returns true. It returns false if
     * no entity matches.
     */
    public boolean setPackageInstallState(String packageName, boolean install) {
        for (GiftEntity giftEntity : mGiftEntities) {
            if (StringUtils.isObjectEquals(packageName, giftEntity.getPackageName())) {
                giftEntity.setInstalled(install);
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "GiftResult{" +
                "mGiftConfigs=" + mGiftConfigs +
                ", mGiftEntities=" + mGiftEntities +
                '}';
    }

    /**
     * This also removes the seeded configs, so getGiftConfig returns null for every type until
     * set() fills the map again.
     */
    public void clear() {
        mGiftConfigs.clear();
        mGiftEntities.clear();
    }

    /**
     * 预加载app icons和poster
     * */
    public void preloadIconAndPoster() {
        // Caps poster preloads at one per call. Icons are preloaded for every entity whose icon is
        // not yet loaded.
        int posterLoad = 0;
        for ( int i=0; i<mGiftEntities.size(); i++ ) {
            GiftEntity entity = mGiftEntities.get(i);
            //app icon
            if (!entity.isIconLoaded()) {
                AppWallBitmapLoader.preload(entity.getIconPath());
            }
            //app poster, only the first one not yet loaded
            if ( posterLoad<1 ) {
                if ( entity.getPosterPath()!=null && !entity.isPosterLoaded() && !entity.isInstalled()) {
                    AppWallBitmapLoader.preload(entity.getPosterPath());
                    posterLoad ++;
                }
            }
        }
    }
}
