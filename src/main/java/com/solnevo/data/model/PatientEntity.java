/*
 * Read-only list entry. patientId identifies the patient, and the credential type code and number
 * are kept as the strings received.
 */
package com.solnevo.data.model;

/**
 * One entry of the patient list.
 */
public class PatientEntity {
    private String patientId;
    private String name;
    private String credTypeCode;
    private String credNo;

    public String getPatientId() {
        return patientId;
    }

    public String getName() {
        return name;
    }

    public String getCredTypeCode() {
        return credTypeCode;
    }

    public String getCredNo() {
        return credNo;
    }
}
