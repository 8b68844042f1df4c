/*
 * Pairs an array of module entries with an array of banner modules. Both are null until set.
 */
package com.solnevo.data.model;

// 模块信息
public class ModuleInfoList {
    private ModuleInfo[] moduleInfoList; // 模块信息列表

    /**
     * The same BannerRes type that HospitalInfo keeps as a List is held here as an array.
     */
    private BannerRes[] bannerModuleList;// 图片

    public ModuleInfo[] getModuleInfoList() {
        return moduleInfoList;
    }

    public void setModuleInfoList(ModuleInfo[] moduleInfoList) {
        this.moduleInfoList = moduleInfoList;
    }

    public BannerRes[] getBannerModuleList() {
        return bannerModuleList;
    }

    public void setBannerModuleList(BannerRes[] bannerModuleList) {
        this.bannerModuleList = bannerModuleList;
    }
}
