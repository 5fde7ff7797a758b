/*
 * Holds the app wall's two switches, app wall enabled (true by default) and logging (false by
 * default), which AppWallManager.init copies in through set.
 */
package com.prisario.appwall;

public class AppWallParams {
    private boolean isAppWallEnable;
    private boolean isLogEnabled;

    public AppWallParams() {
        this.isAppWallEnable = true;
    }

    /**
     * Copies both flags from the argument, which must not be null.
     */
    public void set(AppWallParams appWallParams) {
        this.isAppWallEnable = appWallParams.isAppWallEnable;
        this.isLogEnabled = appWallParams.isLogEnabled;
    }

    public boolean isLogEnabled() {
        return this.isLogEnabled;
    }

    /**
     * 设置日志开关
     */
    public AppWallParams setLogEnabled(boolean isLogEnabled) {
        this.isLogEnabled = isLogEnabled;
        return this;
    }


    public boolean isAppWallEnable() {
        return this.isAppWallEnable;
    }


}
