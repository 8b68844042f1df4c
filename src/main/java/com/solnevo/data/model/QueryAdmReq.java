/*
 * Request body holding one admId string, fixed at construction and with no accessors.
 */
package com.solnevo.data.model;

public class QueryAdmReq {
    public QueryAdmReq(String admId) {
        this.admId = admId;
    }

    private String admId;
}
