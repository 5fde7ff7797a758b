/*
 * Glide cache key that depends only on a version number. Two signatures are equal, hash alike and
 * feed the disk cache the same bytes exactly when their versions match, so a new version makes
 * Glide treat the load as new.
 */
package com.prisario.richeditorlibrary.mode;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class LoadImagePathSignature implements Key {

    private long currentVersion;
    public LoadImagePathSignature(long currentVersion) {
        this.currentVersion = currentVersion;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LoadImagePathSignature && currentVersion == ((LoadImagePathSignature) o).currentVersion;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(currentVersion).hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The long fills the first 8 of the 64 bytes, and the remaining bytes stay zero.
        messageDigest.update(ByteBuffer.allocate(64).putLong(currentVersion).array());
    }
}
