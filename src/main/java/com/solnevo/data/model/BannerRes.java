/*
 * Holds one banner module: a module code, a shown flag, an int interval and an array of BannerInfo
 * entries, all read and written through getters and setters.
 */
package com.solnevo.data.model;

public class BannerRes {
    private String moduleCode;

    private boolean shown;

    private int interval;

    /**
     * The array is null until setBannerInfoList is called or a deserializer fills it, so check it
     * before iterating.
     */
    private BannerInfo[] bannerInfoList;

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public BannerInfo[] getBannerInfoList() {
        return bannerInfoList;
    }

    public void setBannerInfoList(BannerInfo[] bannerInfoList) {
        this.bannerInfoList = bannerInfoList;
    }
}
