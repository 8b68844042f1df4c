/*
 * Request body pairing a pkgOrderId with a pkgItemId, both fixed at construction and with no
 * accessors.
 */
package com.solnevo.data.model;

public class ServicePackageAdmReqVO {

    private String pkgOrderId;
    private String pkgItemId;

    public ServicePackageAdmReqVO(String pkgOrderId, String pkgItemId) {
        this.pkgOrderId = pkgOrderId;
        this.pkgItemId = pkgItemId;
    }
}
