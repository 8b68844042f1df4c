/*
 * Request body carrying one userId, set at construction and with no accessors.
 */
package com.solnevo.data.model;

public class QueryMySPReq {

    private String userId;

    public QueryMySPReq(String userId) {
        this.userId = userId;
    }
}
