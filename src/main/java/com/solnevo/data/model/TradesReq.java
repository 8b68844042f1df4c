/*
 * Request body of three strings fixed at construction: app code, channel code and user id. It has
 * no getters.
 */
package com.solnevo.data.model;

public class TradesReq {
    private String appCode;
    private String channelCode;
    private String userId;

    public TradesReq(String appCode, String channelCode, String userId) {
        this.appCode = appCode;
        this.channelCode = channelCode;
        this.userId = userId;
    }
}
