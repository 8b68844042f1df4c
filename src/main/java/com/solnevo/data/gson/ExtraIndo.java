/*
 * Read-only holder of the two fields; orderId matters only when linkType is 1.
 */
package com.solnevo.data.gson;

/**
 * The extra JSON of a pushed notice. linkType 1 links to the order orderId, 2 to the user's
 * service packages.
 */
public class ExtraIndo {
    private int linkType;
    private String orderId;

    public int getLinkType() {
        return linkType;
    }

    public String getOrderId() {
        return orderId;
    }
}
