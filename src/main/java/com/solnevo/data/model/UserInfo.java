/*
 * Profile of the signed-in user. Display fields have getters, and the fields a profile edit
 * changes have setters. credType, credNo, gender, birthdate and nation have setters only, so they
 * can be set but never read through this class.
 */
package com.solnevo.data.model;

/**
 * The signed-in user, as read from the server and kept in preferences by UserSession.
 * gender is 1 for male and 2 for female.
 */
public class UserInfo {
    /**
     * userId and accountNo have no setters, so they stay as parsed.
     */
    private String userId;
    private String accountNo;
    private String headPortrait;
    private String name;
    private String contactMobile;
    private String credType;
    private String credNo;
    /**
     * gender is an int, so a user whose gender was never set reads as 0, neither 1 nor 2.
     */
    private int gender;
    private String birthdate;
    private String nation;

    public String getUserId() {
        return userId;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setCredType(String credType) {
        this.credType = credType;
    }

    public void setCredNo(String credNo) {
        this.credNo = credNo;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }
}
