/*
 * Keeps a fixed table of ad slots, filled once in the static block, mapping each slot name to an
 * AdmobIdGroup that holds the name, an ad type number and one unit id. Lookups read only this
 * table. The enable check also asks RequestParams whether the group's type is switched on. The
 * gift check ignores the table and asks the app wall params instead.
 */
package com.prisario.adv.request;

import com.prisario.appwall.AppWallManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The ad slots the app asks for, by name, each with the Google Mobile Ads SDK's published test unit
 * id for its kind.
 */
public class RequestBuilder {
    /**
     * Written only by the static initializer and only read afterwards; a name added twice would
     * keep only its last group.
     */
    private static final Map<String, AdmobIdGroup> GROUPS = new HashMap<>();

    static {
        addGroup("ADMOB_BANNER", 1, "ca-app-pub-3940256099942544/6300978111");
        addGroup("ADMOB_INTERSTITIAL_MAIN", 2, "ca-app-pub-3940256099942544/1033173712");
        // The three interstitial slots share one type and one unit id, so only their names tell
        // them apart.
        addGroup("ADMOB_INTERSTITIAL_FEATURES", 2, "ca-app-pub-3940256099942544/1033173712");
        addGroup("ADMOB_INTERSTITIAL_EXIT", 2, "ca-app-pub-3940256099942544/1033173712");
        addGroup("ADMOB_NATIVE", 4, "ca-app-pub-3940256099942544/2247696110");
        addGroup("ADMOB_APP_OPEN", 6, "ca-app-pub-3940256099942544/9257395921");
    }

    private static void addGroup(String name, int type, String unitId) {
        // Each group gets a one-element list that cannot be changed later, so getItems is never
        // empty for a slot defined here.
        GROUPS.put(name, new AdmobIdGroup(name, type, Collections.singletonList(unitId)));
    }

    /**
     * Null for a slot the app does not know.
     */
    public static AdmobIdGroup findAdmobIdGroupByName(String name) {
        return GROUPS.get(name);
    }

    /**
     * A slot is enabled when it has unit ids and its ad kind was not switched off through
     * AdvConfigure.
     */
    public static boolean isEnable(String name) {
        AdmobIdGroup group = GROUPS.get(name);
        return group != null && !group.getItems().isEmpty() && RequestParams.getClassifyEnable(group.getType(), true);
    }

    /**
     * Gift pages stand in for missing interstitials while the app wall is enabled.
     */
    public static boolean isGiftAdEnable() {
        return AppWallManager.getInstance().getParams().isAppWallEnable();
    }
}
