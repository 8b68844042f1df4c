/*
 * Request body with birthDay, credNo, credType, gender, name and nation, all set in one
 * constructor. It also inherits the fixed app and channel codes from BaseRequest.
 */
package com.solnevo.data.model;

public class ReplenishReq extends BaseRequest {

    private String birthDay;
    private String credNo;
    private String credType;
    /**
     * gender is a boxed Integer, so a null value can be passed and stored.
     */
    private Integer gender;
    private String name;
    private String nation;

    public ReplenishReq(String birthDay, String credNo, String credType, Integer gender, String name, String nation) {
        this.birthDay = birthDay;
        this.credNo = credNo;
        this.credType = credType;
        this.gender = gender;
        this.name = name;
        this.nation = nation;
    }
}
