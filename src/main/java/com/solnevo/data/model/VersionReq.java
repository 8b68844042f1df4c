/*
 * A request holding a single app version code string, which is null until its setter is called.
 */
package com.solnevo.data.model;

public class VersionReq {
    private String appVersionCode;

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }
}
