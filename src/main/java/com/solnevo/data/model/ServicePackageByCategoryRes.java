/*
 * Read-only page whose content holds full ServiceDedailRes objects, so any entry can be passed on
 * as the detail extra.
 */
package com.solnevo.data.model;

import java.util.List;

/**
 * One page of service packages.
 */
public class ServicePackageByCategoryRes {
    private List<ServiceDedailRes> content;

    public List<ServiceDedailRes> getContent() {
        return content;
    }
}
