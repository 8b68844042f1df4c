/*
 * Request body for home page content. It carries channel, version and page codes that are set in
 * the constructor and can be changed through setters.
 */
package com.solnevo.data.model;

public class HomeReq {
    private String channelCode;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getPageCode() {
        return pageCode;
    }

    public HomeReq(String channelCode, String versionCode, String pageCode) {
        this.channelCode = channelCode;
        this.versionCode = versionCode;
        this.pageCode = pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    /**
     * Declared below the constructor with no initializer, so the constructor's assignment is the
     * only value until a setter runs.
     */
    private String versionCode;

    private String pageCode;
}
