/*
 * Read-only sign-in result; the profile is a nested UserInfo object.
 */
package com.solnevo.data.model;

/**
 * Data of a successful sign-in: the session token and the user's profile.
 */
public class LoginRes {
    private String token;
    private UserInfo userInfo;

    public String getToken() {
        return token;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
