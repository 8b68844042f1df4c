/*
 * Request body carrying one service code, set once by the constructor.
 */
package com.solnevo.data.model;

public class AllCategoryReq {
    private String serviceCode;

    public AllCategoryReq(String serviceCode) {
        this.serviceCode = serviceCode;
    }
}
