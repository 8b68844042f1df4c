/*
 * Request body holding only a package id, which is set in the constructor and never changed.
 */
package com.solnevo.data.model;

public class ServicePackageReq {
    private int id;

    public ServicePackageReq(int id) {
        this.id = id;
    }
}
