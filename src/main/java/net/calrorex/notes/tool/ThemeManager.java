/*
 * Keeps one shared list of listeners and, when asked, passes each of them the night-mode flag read
 * from preferences. Listeners add and remove themselves, and a listener already in the list is not
 * added again.
 */
package net.calrorex.notes.tool;

import android.content.Context;

import java.util.ArrayList;

public class ThemeManager {

    private static final ThemeManager ourInstance = new ThemeManager();

    public static ThemeManager getInstance() {
        return ourInstance;
    }

    /**
     * Must not change while notifyThemeChange loops over it, or the loop throws
     * ConcurrentModificationException.
     */
    public ArrayList<ThemeChangeListener> themeChangeListeners = new ArrayList<>(4);

    public void addActivity(ThemeChangeListener activity) {
        if (!themeChangeListeners.contains(activity)) {
            themeChangeListeners.add(activity);
        }
    }

    public void removeActivity(ThemeChangeListener activity) {
        if (themeChangeListeners.contains(activity)) {
            themeChangeListeners.remove(activity);
        }
    }

    public void notifyThemeChange(Context context) {
        for (ThemeChangeListener themeChangeListener : themeChangeListeners) {
            // The preference is read again for each listener.
            themeChangeListener.onThemeChanged(PreferenceUtil.getKeyNightMode(context));
        }
    }

    public interface ThemeChangeListener {
        void onThemeChanged(boolean isNightMode);
    }

}
