package com.tencent.tmselfupdatesdk.model;

/**
 * Stand-in for the app-store self-update SDK's update info: only the members this app reads.
 * SplashActivity offers an update only for status 0 with update method 1.
 */
public class TMSelfUpdateUpdateInfo {

    public String versionname;
    public int versioncode;

    private final int status;
    private final int updateMethod;

    public TMSelfUpdateUpdateInfo(int status, int updateMethod) {
        this.status = status;
        this.updateMethod = updateMethod;
    }

    public int getStatus() {
        return status;
    }

    public int getUpdateMethod() {
        return updateMethod;
    }
}
