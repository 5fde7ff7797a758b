/*
 * Passes objects between a producer and a later consumer through a static map; reading with
 * resetUsable true removes the entry, so it can be taken only once.
 */
package com.lb.library;

import java.util.HashMap;
import java.util.Map;

public class IntentData {
    private static final Map<String, Object> TEMP_DATA = new HashMap<String, Object>();

    public static void addIntentData(String key, Object object) {
        TEMP_DATA.put(key, object);
    }

    public static Object getIntentData(String key, boolean resetUsable) {
        return (resetUsable ? TEMP_DATA.remove(key) : TEMP_DATA.get(key));
    }
}
