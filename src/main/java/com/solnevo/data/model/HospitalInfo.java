/*
 * Holds a hospital's display data: organ name, background image URL, nature and level
 * descriptions, module entries and banner modules. Modules are kept as an array and banners as a
 * List<BannerRes>, whereas ModuleInfoList holds both kinds as arrays.
 */
package com.solnevo.data.model;

import java.util.List;

public class HospitalInfo {
    private String organName;

    private String backgroundImgUrl;

    private String organNatureDesc;

    private String organLevelDesc;

    /**
     * The getters and setters store and return the array and list by reference. Editing the object
     * a getter returns therefore changes this object's state, and both stay null until set.
     */
    private ModuleInfo[] moduleInfoList;

    private List<BannerRes> bannerModuleList;

    public List<BannerRes> getBannerModuleList() {
        return bannerModuleList;
    }

    public void setBannerModuleList(List<BannerRes> bannerModuleList) {
        this.bannerModuleList = bannerModuleList;
    }

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getBackgroundImgUrl() {
        return backgroundImgUrl;
    }

    public void setBackgroundImgUrl(String backgroundImgUrl) {
        this.backgroundImgUrl = backgroundImgUrl;
    }

    public String getOrganNatureDesc() {
        return organNatureDesc;
    }

    public void setOrganNatureDesc(String organNatureDesc) {
        this.organNatureDesc = organNatureDesc;
    }

    public String getOrganLevelDesc() {
        return organLevelDesc;
    }

    public void setOrganLevelDesc(String organLevelDesc) {
        this.organLevelDesc = organLevelDesc;
    }

    public ModuleInfo[] getModuleInfoList() {
        return moduleInfoList;
    }

    public void setModuleInfoList(ModuleInfo[] moduleInfoList) {
        this.moduleInfoList = moduleInfoList;
    }

}
