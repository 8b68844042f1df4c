/*
 * Holds a type number and two strings that are set only in the constructor. toString renders them
 * as JSON through Gson, keyed by field name.
 */
package com.solnevo.data.model;

import com.google.gson.Gson;

public class WebSocketInitReq {

    private int type;
    private String app;
    private String data;
    public WebSocketInitReq(int type, String app, String data) {
        this.type = type;
        this.app = app;
        this.data = data;
    }


    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
