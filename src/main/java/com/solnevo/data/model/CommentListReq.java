/*
 * Request body of paging values and a service id, set once by the constructor.
 */
package com.solnevo.data.model;

/**
 * One page of the comments on a service package.
 */
public class CommentListReq {
    private int page;
    private int size;
    private int serviceId;

    public CommentListReq(int page, int size, int serviceId) {
        this.page = page;
        this.size = size;
        this.serviceId = serviceId;
    }
}
