/*
 * A request that adds seven user profile fields to BaseRequest, all set once by the constructor.
 */
package com.solnevo.data.model;

public class UpdateUserInfoReq extends BaseRequest {
    private String birthDay;
    private String credNo;
    private String credType;
    private Integer gender;
    private String headPortrait;
    private String name;
    private String nation;

    /**
     * There are no getters or setters, so nothing in this class reads the values after the
     * constructor stores them.
     */
    public UpdateUserInfoReq(String birthDay, String credNo, String credType, Integer gender, String headPortrait, String name, String nation) {
        this.birthDay = birthDay;
        this.credNo = credNo;
        this.credType = credType;
        this.gender = gender;
        this.headPortrait = headPortrait;
        this.name = name;
        this.nation = nation;
    }
}
