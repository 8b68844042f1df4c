/*
 * Request body holding a patient's identity, contact, address and occupation details. Every field
 * except patientId is fixed by the constructor and only read afterwards. patientId stays null
 * until setPatientId is called, so an add request carries no patient id. Only the getters and that
 * one setter expose the data.
 */
package com.solnevo.data.model;

/**
 * Body of addPatient and alterPatient. patientId is set only when an existing patient is altered.
 * gender is 1 for male and 2 for female.
 */
public class AddPatientReq extends BaseRequest {
    private String birthdate;
    private String cityAreaCode;
    private String cityCode;
    private String contactMobile;
    private String credNo;
    private String credTypeCode;
    private String detailAddress;
    /**
     * Kept as a number; the constructor does not check it, so any int other than 1 or 2 passes
     * through unchanged.
     */
    private int gender;
    private String name;
    private String nation;
    private String occupationCode;
    private String provinceCode;
    private String patientId;

    /**
     * Twelve arguments in a fixed order, many of them adjacent strings. Swapping two of them, such
     * as cityCode and cityAreaCode, still compiles but sends wrong data; gender is the only int.
     */
    public AddPatientReq(String birthdate, String cityAreaCode, String cityCode, String contactMobile, String credNo, String credTypeCode, String detailAddress, int gender, String name, String nation, String occupationCode, String provinceCode) {
        this.birthdate = birthdate;
        this.cityAreaCode = cityAreaCode;
        this.cityCode = cityCode;
        this.contactMobile = contactMobile;
        this.credNo = credNo;
        this.credTypeCode = credTypeCode;
        this.detailAddress = detailAddress;
        this.gender = gender;
        this.name = name;
        this.nation = nation;
        this.occupationCode = occupationCode;
        this.provinceCode = provinceCode;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getCityAreaCode() {
        return cityAreaCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public String getCredNo() {
        return credNo;
    }

    public String getCredTypeCode() {
        return credTypeCode;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public int getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public String getNation() {
        return nation;
    }

    public String getOccupationCode() {
        return occupationCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }
}
