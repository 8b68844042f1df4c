/*
 * Enum with one constant whose string form is its notify type, so a received value can be matched
 * against toString().
 */
package com.solnevo.data.Enum;

/**
 * Kinds of notice. toString gives the notify_type value that the server sends for the kind.
 */
public enum MessageType {
    MESSGAE_TYPE6("6");

    private final String notifyType;

    MessageType(String notifyType) {
        this.notifyType = notifyType;
    }

    @Override
    public String toString() {
        return notifyType;
    }
}
