/*
 * Request body asking for banners by channel code, organ code and page code. All three are set in
 * the constructor and exposed through plain getters and setters.
 */
package com.solnevo.data.model;

public class BannerReq {
    private String channelCode;

    private String organCode;

    public String getChannelCode() {
        return channelCode;
    }

    public BannerReq(String channelCode, String organCode, String pageCode) {
        this.channelCode = channelCode;
        this.organCode = organCode;
        this.pageCode = pageCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getOrganCode() {
        return organCode;
    }

    public void setOrganCode(String organCode) {
        this.organCode = organCode;
    }

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    /**
     * Declared below the methods with no initializer, so the constructor's assignment is its only
     * value until setPageCode runs.
     */
    private String pageCode;
}
