/*
 * Holds the result of an update check: two flags, text describing the update, the newest version
 * code and an app address, each with plain accessors.
 */
package com.solnevo.data.model;

public class UpdateInfo {
    /**
     * Booleans default to false, so an instance that is never filled reports both flags as false.
     */
    private boolean mustUpdate;
    private boolean needUpdate;
    private String updateContent;
    private String newestVersionCode;
    private String appUrl;

    public boolean isMustUpdate() {
        return mustUpdate;
    }

    public void setMustUpdate(boolean mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getNewestVersionCode() {
        return newestVersionCode;
    }

    public void setNewestVersionCode(String newestVersionCode) {
        this.newestVersionCode = newestVersionCode;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
