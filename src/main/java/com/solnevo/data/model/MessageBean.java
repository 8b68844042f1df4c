/*
 * Holds one notice exactly as parsed from the server's reply. There are only getters, so nothing
 * in this class changes a value once the object is filled.
 */
package com.solnevo.data.model;

/**
 * One notice of the notice list; the field names are the server's keys.
 */
public class MessageBean {
    private String notify_type;
    private String notify_title;
    /**
     * action_enable is a String, not a boolean, so callers test its text rather than a flag.
     */
    private String action_enable;
    private String action_type;
    private String action_id;
    private String date;

    public String getNotify_type() {
        return notify_type;
    }

    public String getNotify_title() {
        return notify_title;
    }

    public String getAction_enable() {
        return action_enable;
    }

    public String getAction_type() {
        return action_type;
    }

    public String getAction_id() {
        return action_id;
    }

    public String getDate() {
        return date;
    }
}
