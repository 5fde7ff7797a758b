/*
 * Holds the single version number parsed from the remote version file; it stays zero until a
 * parser sets it.
 */
package com.prisario.download.version;

public class ResourceVersion {
    private  int versionCode;

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
