/*
 * Sends a patientId and inherits the fixed appCode and channelCode from BaseRequest.
 */
package com.solnevo.data.model;

public class PatientInfoReq extends BaseRequest {
    public PatientInfoReq(String patientId) {
        this.patientId = patientId;
    }

    private String patientId;

}
