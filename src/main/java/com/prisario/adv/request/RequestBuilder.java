package com.prisario.adv.request;

import com.prisario.appwall.AppWallManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The ad slots the app asks for, by name. The AdMob unit ids belong to the publisher's account and
 * are not part of this build, so each slot has an empty id list and no ad agent is ever made.
 */
public class RequestBuilder {
    private static final Map<String, AdmobIdGroup> GROUPS = new HashMap<>();

    static {
        addGroup("ADMOB_BANNER", 1);
        addGroup("ADMOB_INTERSTITIAL_MAIN", 2);
        addGroup("ADMOB_INTERSTITIAL_FEATURES", 2);
        addGroup("ADMOB_INTERSTITIAL_EXIT", 2);
        addGroup("ADMOB_NATIVE", 4);
        addGroup("ADMOB_APP_OPEN", 6);
    }

    private static void addGroup(String name, int type) {
        GROUPS.put(name, new AdmobIdGroup(name, type, new ArrayList<String>()));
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
