/*
 * Request body carrying an int serviceOrderId, fixed at construction and not readable back.
 */
package com.solnevo.data.model;

public class QuerySDReq {

    private int serviceOrderId;

    public QuerySDReq(int serviceOrderId) {
        this.serviceOrderId = serviceOrderId;
    }
}
