/*
 * Wraps typed reads and writes to SharedPreferences, resolving the preferences afresh on each call
 * through an IPreferenceCreator against the Application held by ActivityLifecycle. Until that
 * Application is available, getters return the caller's default and setters do nothing. Writes go
 * through apply(), so they are asynchronous. setMulti batches removals and puts into a single
 * editor.
 */
package com.lb.library.sp;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.ActivityLifecycle;

import java.util.Map;
import java.util.Set;

public class PreferenceProxy {

    private final IPreferenceCreator mPreferenceCreator;

    /**
     * Uses Context.MODE_PRIVATE with the given file name.
     */
    public PreferenceProxy(String name) {
        this(new PreferenceNameCreator(name, Context.MODE_PRIVATE));
    }

    public PreferenceProxy(IPreferenceCreator preferenceCreator) {
        mPreferenceCreator = preferenceCreator;
    }

    /**
     * Returns null when ActivityLifecycle has no Application yet; each accessor below checks for
     * that before touching the preferences.
     */
    public SharedPreferences getSharedPreferences() {
        Application app = ActivityLifecycle.get().getApplication();
        if (null != app) {
            return mPreferenceCreator.createSharedPreferences(app);
        } else {
            return null;
        }
    }

    public int getInt(String key, int defValue) {
        SharedPreferences sp = getSharedPreferences();
        if (sp == null) {
            return defValue;
        }
        return sp.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        SharedPreferences sp = getSharedPreferences();
        if (sp == null) {
            return;
        }
        // apply() updates memory at once and writes to disk in the background without reporting
        // failure.
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        SharedPreferences sp = getSharedPreferences();
        if (sp == null) {
            return defValue;
        }
        return sp.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = getSharedPreferences();
        if (sp == null) {
            return defValue;
        }
        return sp.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences sp = getSharedPreferences();
        if (sp == null) {
            return;
        }
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        SharedPreferences sp = getSharedPreferences();
        if (sp == null) {
            return defValue;
        }
        return sp.getString(key, defValue);
    }

    public void setString(String key, String value) {
        SharedPreferences sp = getSharedPreferences();
        if (sp == null) {
            return;
        }
        sp.edit().putString(key, value).apply();
    }

    /**
     * An empty key array means nothing is removed and only the map entries are written.
     */
    public void setMulti(Map<String, Object> maps) {
        setMulti(maps, new String[0]);
    }

    /**
     * Passing a null map means only removals happen.
     */
    public void remove(String... keys) {
        setMulti(null, keys);
    }

    /**
     * Keys are removed only if currently present, so a call that removes only absent keys triggers
     * no apply. Example: remove("a") with no "a" stored leaves needApply false, and nothing is
     * written.
     */
    public void setMulti(Map<String, Object> maps, String... keys) {
        SharedPreferences sp = getSharedPreferences();
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        boolean needApply = false;
        if (null != keys && keys.length > 0) {
            for (String key : keys) {
                if (sp.contains(key)) {
                    editor.remove(key);
                    needApply = true;
                }
            }
        }
        if (null != maps && maps.size() > 0) {
            // Values are matched by runtime type. A null value or any other type, such as Double,
            // is skipped without error. A Set is passed to putStringSet through an unchecked cast.
            for (Map.Entry<String, Object> entry : maps.entrySet()) {
                if (entry.getValue() instanceof Integer) {
                    editor.putInt(entry.getKey(), (Integer) entry.getValue());
                } else if (entry.getValue() instanceof Boolean) {
                    editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                } else if (entry.getValue() instanceof String) {
                    editor.putString(entry.getKey(), (String) entry.getValue());
                } else if (entry.getValue() instanceof Float) {
                    editor.putFloat(entry.getKey(), (Float) entry.getValue());
                } else if (entry.getValue() instanceof Long) {
                    editor.putLong(entry.getKey(), (Long) entry.getValue());
                } else if (entry.getValue() instanceof Set) {
                    editor.putStringSet(entry.getKey(), (Set) entry.getValue());
                }
            }
            // Set for any non-empty map, even if every value had an unsupported type and nothing
            // was put.
            needApply = true;
        }
        if (needApply) {
            editor.apply();
        }
    }

}
