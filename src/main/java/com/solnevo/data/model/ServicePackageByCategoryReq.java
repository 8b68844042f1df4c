/*
 * Request body filled entirely by the constructor. It has no getters or setters, so nothing in the
 * shown code changes it after construction.
 */
package com.solnevo.data.model;

/**
 * Paged query by category. It goes to the same endpoint as ServicePackageByQueryReq, so it has the
 * same shape: {pageNum, pageSize, query: {categoryId}}.
 */
public class ServicePackageByCategoryReq {
    private int pageNum;
    private int pageSize;
    private Query query;

    public ServicePackageByCategoryReq(int pageNum, int pageSize, int categoryId) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.query = new Query();
        this.query.categoryId = categoryId;
    }

    /**
     * A package-private class with only a field, so the enclosing constructor sets categoryId
     * directly.
     */
    static class Query {
        private int categoryId;
    }
}
