package com.solnevo.data.model;

/**
 * The accessors named for businessCode read and write the categoryId field.
 */
public class AllCategoryIDReq {

    private int categoryId;

    public AllCategoryIDReq(int businessCode) {
        this.categoryId = businessCode;
    }

    public int getBusinessCode() {
        return categoryId;
    }

    public void setBusinessCode(int businessCode) {
        this.categoryId = businessCode;
    }
}
