/*
 * Carries paging values and a nested query object whose only field is a business code. The
 * constructor creates and fills that object, so getQuery returns null only after setQuery(null).
 */
package com.solnevo.data.model;

public class ServicePackageByQueryReq {
    private int pageNum;
    private int pageSize;
    private QueryIno query;

    public ServicePackageByQueryReq(int pageNum, int pageSize, String businessCode) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.query = new QueryIno();
        this.query.businessCode = businessCode;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public QueryIno getQuery() {
        return query;
    }

    public void setQuery(QueryIno query) {
        this.query = query;
    }

    /**
     * This is a non-static inner class, so each instance belongs to an outer request, and the
     * outer constructor can write its private field directly.
     */
    class QueryIno {
        private String businessCode;

        public String getBusinessCode() {
            return businessCode;
        }

        public void setBusinessCode(String businessCode) {
            this.businessCode = businessCode;
        }
    }
}
