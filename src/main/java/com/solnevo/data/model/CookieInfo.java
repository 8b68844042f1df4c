/*
 * Two-field value set once by the constructor, with no getters, so it is only written out.
 */
package com.solnevo.data.model;

/**
 * Serialised with Gson into the accountInfo cookie of the web pages, so the field names are the
 * JSON keys.
 */
public class CookieInfo {
    private String userId;
    private String token;

    public CookieInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
