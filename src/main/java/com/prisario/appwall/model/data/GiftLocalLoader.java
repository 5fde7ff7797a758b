/*
 * Loads the cached gift list from GiftDBManager for the version last saved in GiftPreferences, and
 * returns null when no version is saved; the URL holder is not used.
 */
package com.prisario.appwall.model.data;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.appwall.AppWallUrl;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.database.GiftDBManager;

import java.util.List;

public class GiftLocalLoader implements IGiftLoader {

    public List<GiftEntity> loadGiftList(Context context, AppWallUrl urlHolder) {
        String version = GiftPreferences.getVersion();
        if(!TextUtils.isEmpty(version)) {
            return GiftDBManager.getInstance().queryGiftList(context, version);
        }
        return null;
    }
}
