/*
 * Read-only patient details: identity, contact, gender, birth date, and an address given as region
 * codes from province down to district plus free text.
 */
package com.solnevo.data.model;

/**
 * One patient's details as returned by getPatientInfo. gender is 1 for male and 2 for female.
 */
public class PatientInfoEntity {
    private String name;
    private String credTypeCode;
    private String credNo;
    private String contactMobile;
    /**
     * gender is an int, so a reply without it reads as 0, which is neither 1 (male) nor 2
     * (female).
     */
    private int gender;
    private String birthDate;
    private String nation;
    private String occupationCode;
    /**
     * The region codes run from broad to narrow: provinceCode, then cityCode, then cityAreaCode.
     * detailAddress holds the rest of the address as text.
     */
    private String provinceCode;
    private String cityCode;
    private String cityAreaCode;
    private String detailAddress;

    public String getName() {
        return name;
    }

    public String getCredTypeCode() {
        return credTypeCode;
    }

    public String getCredNo() {
        return credNo;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthDate() {
        return birthDate;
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

    public String getCityCode() {
        return cityCode;
    }

    public String getCityAreaCode() {
        return cityAreaCode;
    }

    public String getDetailAddress() {
        return detailAddress;
    }
}
