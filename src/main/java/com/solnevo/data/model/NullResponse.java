/*
 * Carries only a reqName string, set in the constructor and with no accessor.
 */
package com.solnevo.data.model;

public class NullResponse {
    public NullResponse(String reqName) {
        this.reqName = reqName;
    }

    private String reqName;
}
