/*
 * Request body carrying an admission id and an order id, both filled in through setters.
 */
package com.solnevo.data.model;

import com.solnevo.main.common.UserSession;

public class ImAccountReq {

    private String admissionId;
    /**
     * Read from the UserSession singleton when the object is constructed, so the value is captured
     * once per instance, not at send time.
     */
    private String imAppCode = UserSession.INSTANCE.getSessionKey();
    private String orderId;


    public String getAdmissionId() {
        return admissionId;
    }

    public void setAdmissionId(String admissionId) {
        this.admissionId = admissionId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
