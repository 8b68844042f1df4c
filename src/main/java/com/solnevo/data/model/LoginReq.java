/*
 * Immutable request body: both values are set once by the constructor and have no getters.
 */
package com.solnevo.data.model;

/**
 * Body of the sign-in call (ApiService.login): the account's phone number and password.
 */
public class LoginReq {
    private String phone;
    private String password;

    public LoginReq(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }
}
