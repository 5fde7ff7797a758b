/*
 * Compares the installed version code with the remote one and caches the result in a static state:
 * 0 means not yet known, 1 means up to date and 2 means a newer version exists. Once the state is
 * 1 or 2, later calls return it without downloading.
 */
package com.prisario.download.version;

import com.lb.library.http.HttpUtil;

public class ResourceVersionHelper {
    private static int sVersionState;
    private static final byte[] LOCK = new byte[0];

    public static int getVersionState(int vc, String versionUrl) {
        if (versionUrl == null) {
            return 1;
        }
        if (sVersionState == 0) {
            synchronized (LOCK) {
                if (sVersionState == 0) {
                    ResourceVersion version = HttpUtil.loadDataFromUrl(versionUrl, 10000, 10 * 1000, new ResourceVersionHandler());
                    // A null result or a code of 0 leaves the state at 0, so the next call
                    // downloads again.
                    if (version != null && version.getVersionCode() > 0) {
                        if (vc >= version.getVersionCode()) {
                            sVersionState = 1; // 最新版本
                        } else {
                            sVersionState = 2; //有最新版本
                        }
                    }
                }
            }
        }
        return sVersionState;
    }
}
