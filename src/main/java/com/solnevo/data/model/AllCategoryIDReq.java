package com.solnevo.data.model;

/**
 * Body of queryAllCategoryByServiceID: the category whose tree is asked for.
 */
public class AllCategoryIDReq {

    private int categoryId;

    public AllCategoryIDReq(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
