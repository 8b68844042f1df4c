/*
 * Request body sending a userId together with the fixed app code "EHOS_PATIENT".
 */
package com.solnevo.data.model;

public class GetImAccountReq {

    private String userId;
    private String appCode = "EHOS_PATIENT";

    public GetImAccountReq(String userId) {
        this.userId = userId;
    }
}
