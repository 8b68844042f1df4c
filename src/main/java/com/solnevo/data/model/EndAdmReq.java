/*
 * Request body carrying a single admId string, fixed at construction and with no accessors.
 */
package com.solnevo.data.model;

public class EndAdmReq {
    private String admId;

    public EndAdmReq(String admId) {
        this.admId = admId;
    }
}
